// Stand-in for mysnackbar (com.trycatch.mysnackbar), which no registry serves: the kinds of prompt and their colours.
package com.trycatch.mysnackbar;

public enum Prompt {
    SUCCESS(0xFF4CAF50),
    WARNING(0xFFFF9800);

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
