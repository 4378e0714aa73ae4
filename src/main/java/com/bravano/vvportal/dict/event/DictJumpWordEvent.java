package com.bravano.vvportal.dict.event;

import com.bravano.vvportal.dict.interpret.data.DictContentData;

/**
 * A reference inside an interpretation: data is the content found for refId (null when none),
 * targetNode the node to scroll to on that page.
 */
public class DictJumpWordEvent {

    private final DictContentData data;
    private final String refId;
    private final String targetNode;

    public DictJumpWordEvent(DictContentData data, String refId, String targetNode) {
        this.data = data;
        this.refId = refId;
        this.targetNode = targetNode;
    }

    public DictContentData getData() {
        return data;
    }

    public String getTargetNode() {
        return targetNode;
    }
}
