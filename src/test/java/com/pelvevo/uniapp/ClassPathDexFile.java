package com.pelvevo.uniapp;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's dex file of the app. On Android the app's classes are listed from the dex files of
 * its package, which this host (Robolectric on a JVM) does not have: here the list is the classes
 * of the app's class folder. ARouter finds the route tables of the app and its own this way.
 */
@Implements(DexFile.class)
public class ClassPathDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        try {
            Path root = Paths.get(ClassLoader.getSystemResource("com/pelvevo/SmartParkApp.class").toURI())
                    .getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                List<String> names = files.map(f -> root.relativize(f).toString())
                        .filter(f -> f.endsWith(".class"))
                        .map(f -> f.substring(0, f.length() - 6).replace('/', '.'))
                        .collect(Collectors.toList());
                return Collections.enumeration(names);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void close() {
    }
}
