package xcrash;

/** Stand-in for XCrash of a library that no registry serves. */
public class XCrash {
}
