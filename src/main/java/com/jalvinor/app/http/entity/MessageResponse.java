/*
 * One page of messages plus the unread total, parsed from the message list reply.
 */
package com.jalvinor.app.http.entity;

import java.util.List;

public class MessageResponse {

    /**
     * Unread messages.
     */
    public int count;

    public List<MessageBean> jsonObjects;
}
