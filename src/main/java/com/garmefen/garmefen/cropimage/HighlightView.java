package com.garmefen.garmefen.cropimage;

/**
 * A crop frame shown over a CropImageView.
 */
public class HighlightView {
}
