package com.elrimex.elrimex.loadlocalimage.util;

/**
 * Type of ViewPagerActivity's mImageFetcher field, which is declared but never assigned or used;
 * nothing more is needed of it.
 */
public class ImageFetcher {
}
