package com.melletix.k9.activity.misc;

/** Commands that a mail screen carries out for the user. */
public class CommandHandler {
    public interface Command {
        void execute();
    }
}
