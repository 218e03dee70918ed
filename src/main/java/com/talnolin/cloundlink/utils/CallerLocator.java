/*
 * Finds the source location of whoever called into the logger by scanning the current thread's
 * stack for this class and stepping two frames outward. It returns either class.method(file:line)
 * or just (file:line).
 */
package com.talnolin.cloundlink.utils;

public class CallerLocator {
    /**
     * Strips the package and any outer-class part: "a.b.Outer$Inner" gives "Inner", and
     * "a.b.Outer$1" gives "1".
     */
    private static String simpleClassName(String fullClassName) {
        int lastDot = fullClassName.lastIndexOf('.');
        if (lastDot == -1) {
            return fullClassName;
        }
        String simple = fullClassName.substring(lastDot + 1);
        int innerClassDot = simple.lastIndexOf('$');
        if (innerClassDot != -1) {
            return simple.substring(innerClassDot + 1);
        }
        return simple;
    }

    private int findCallerFrame() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getClassName().equals(CallerLocator.class.getName())) {
                // i is the findCallerFrame frame. The caller then reads a second stack one call
                // shallower, where index i is its own frame, i + 1 is whoever called it, and i + 2
                // is that method's caller.
                return i + 2;
            }
        }
        return stackTrace.length;
    }

    public String getCallerInfo() {
        int frame = findCallerFrame();
        StackTraceElement element = Thread.currentThread().getStackTrace()[frame];
        return simpleClassName(element.getClassName()) + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }

    public String getFileLocation() {
        int frame = findCallerFrame();
        StackTraceElement element = Thread.currentThread().getStackTrace()[frame];
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
