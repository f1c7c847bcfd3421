package com.quateno.ttldx.event;

/**
 * Posted when the call preview is to be shown.
 */
public class OnShowCallPreviewEvent {
}
