package com.prileza.wsmguest.model;

/**
 * One line of a chat session; outgoing is true for a message the user sent and false for one
 * that came from the host.
 */
public final class ChatMessage {

    private final String text;
    private final boolean outgoing;

    /**
     * Both fields are final, so a message never changes once built; text is kept as passed, null
     * included.
     */
    public ChatMessage(String text, boolean outgoing) {
        this.text = text;
        this.outgoing = outgoing;
    }

    public final String getText() {
        return text;
    }

    public final boolean isOutgoing() {
        return outgoing;
    }
}
