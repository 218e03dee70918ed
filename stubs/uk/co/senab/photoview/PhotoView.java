package uk.co.senab.photoview;

/** Stand-in for PhotoView of a library that no registry serves. */
public class PhotoView {
}
