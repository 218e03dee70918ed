package uk.co.senab.photoview;

/** Stand-in for PhotoViewAttacher of a library that no registry serves. */
public class PhotoViewAttacher {
}
