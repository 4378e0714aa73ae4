/*
 * Builds a top-level expandable row for the list adapter by wrapping one BookInfoItem, with
 * BookInfoItem children. getItemType and getLevel both return 0, while BookInfoItem rows report
 * item type 1. Equality and hashing use only the wrapped item.
 */
package com.bravano.vvportal.training.datasource;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

public class MenuLevel0 extends AbstractExpandableItem<BookInfoItem> implements MultiItemEntity {

    private String cateName;

    private BookInfoItem bookInfoItem;

    private int menuLevelCount;

    public MenuLevel0(BookInfoItem bookInfoItem) {
        this.bookInfoItem = bookInfoItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MenuLevel0.class != o.getClass()) return false;
        MenuLevel0 item = (MenuLevel0) o;
        // Title and menuLevelCount are ignored here, so two rows wrapping equal items are equal.
        return Objects.equals(bookInfoItem, item.bookInfoItem);
    }

    public BookInfoItem getBookInfoItem() {
        return bookInfoItem;
    }

    public String getCateName() {
        return cateName;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public int getMenuLevelCount() {
        return menuLevelCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookInfoItem);
    }

    public boolean isLevel2() {
        return menuLevelCount == 2;
    }

    /**
     * Unlike BookInfoItem.setMenuLevelCount, this overwrites unconditionally, so a smaller value
     * replaces a larger one.
     */
    public void setMenuLevelCount(int menuLevelCount) {
        this.menuLevelCount = menuLevelCount;
    }

    /**
     * The title is stored in cateName, which getCateName returns.
     */
    public void setTitle(String cateName) {
        this.cateName = cateName;
    }
}
