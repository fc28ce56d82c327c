/*
 * Label string with a final, initially empty list of child strings that callers fill in place
 * rather than replace.
 */
package com.branovo.tatadocomo.Pojo;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public String string;
    public final List<String> children = new ArrayList<String>();

    public Group(String string) {
        this.string = string;
    }
}
