package com.norrimex.fragments;

/**
 * A screen that leaves with a closing circular reveal from (revealX, revealY) when back is pressed.
 */
public interface RevealableFragment {
    boolean isRevealable();

    Integer getRevealX();

    Integer getRevealY();
}
