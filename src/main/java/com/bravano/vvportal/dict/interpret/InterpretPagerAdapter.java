/*
 * Supplies one DictInterpretContentFragment per page, numbered from 1, and holds the jump state
 * that pages read when their content finishes loading. That state lives in static fields, so a
 * single set of values is shared by every adapter and every page.
 */
package com.bravano.vvportal.dict.interpret;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class InterpretPagerAdapter extends FragmentStateAdapter {
    private final Integer itemCount;
    private final boolean isImmersive;
    // Jump state shared with the content pages; reset whenever a new adapter is created.
    private static int jumpPosition;
    private static String pendingTargetNode;
    private static String pendingHighlightNode;

    private static boolean jumpHandled;

    public InterpretPagerAdapter(Fragment fragment, Integer itemCount, boolean isImmersive) {
        super(fragment);
        this.itemCount = itemCount;
        this.isImmersive = isImmersive;

        // -1 matches no page, since pages are numbered from 1, so nothing jumps until a position
        // is set.
        jumpHandled=false;
        jumpPosition=-1;
        pendingTargetNode=null;
        pendingHighlightNode=null;
    }

    public static void setJumpPosition(int jumpPosition) {
        InterpretPagerAdapter.jumpPosition = jumpPosition;
    }

    public static void setPendingTargetNode(String pendingTargetNode) {
        InterpretPagerAdapter.pendingTargetNode = pendingTargetNode;
    }

    public static void setJumpHandled(boolean jumpHandled) {
        InterpretPagerAdapter.jumpHandled = jumpHandled;
    }

    public static String getPendingHighlightNode() {
        return InterpretPagerAdapter.pendingHighlightNode;
    }

    public static String getPendingTargetNode() {
        return InterpretPagerAdapter.pendingTargetNode;
    }

    public static boolean isJumpHandled() {
        return jumpHandled;
    }

    public static int getJumpPosition() {
        return jumpPosition;
    }

    /**
     * Writes the static fields, so it must run after the constructor, which clears them; ref
     * becomes the target node and src the highlight node.
     */
    public void setJumpState(int jumpPosition, String ref, String src){
        this.jumpPosition=jumpPosition;
        this.pendingTargetNode=ref;
        this.pendingHighlightNode=src;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public Fragment createFragment(int position) {
        // Pager index 0 becomes page 1, which matches the 1-based jumpPosition.
        return DictInterpretContentFragment.newInstance(position + 1, isImmersive);
    }

}
