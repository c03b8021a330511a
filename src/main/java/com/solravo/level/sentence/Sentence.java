/*
 * Holds one received text line from a level and the millisecond time it was received, which the
 * one- and no-argument constructors take from the system clock at creation.
 */
package com.solravo.level.sentence;

public class Sentence {
    private long receiveTime;
    /**
     * Defaults to the empty string so that an instance made with the no-argument constructor never
     * returns null here.
     */
    private String original = "";

    public Sentence() {
        this.receiveTime = System.currentTimeMillis();
    }

    public Sentence(String original) {
        this.receiveTime = System.currentTimeMillis();
        this.original = original;
    }

    public Sentence(long receiveTime, String original) {
        this.receiveTime = receiveTime;
        this.original = original;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
