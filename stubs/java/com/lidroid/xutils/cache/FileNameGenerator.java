// Replacement of xUtils 2 (com.lidroid.xutils) for this app: maps a key to a file name.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
    String generate(String key);
}
