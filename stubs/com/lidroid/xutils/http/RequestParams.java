// Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves: only the members this project calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    /**
     * Keeps only file parts, whereas xUtils 2 also accepts string parameters.
     */
    private final List<Map.Entry<String, File>> files = new ArrayList<>();

    public void addBodyParameter(String name, File file) {
        files.add(new AbstractMap.SimpleImmutableEntry<>(name, file));
    }

    /** The file parts in the order they were added. */
    public List<Map.Entry<String, File>> getFiles() {
        return files;
    }
}
