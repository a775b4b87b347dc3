/*
 * Finds the loaded classes that are proper subtypes of a given parent class by reading class names
 * from the dex file at sourceDir. Only names containing the parent's package name and no "$" are
 * kept. getAllAssignedClass reads that name list once into a static field and reuses it on later
 * calls. Each name is then loaded with Class.forName, and names that fail to load are skipped.
 */
package com.lorlatra.adsjh.utils;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassUtil {
    // 类名列表只在首次成功读取时加载一次
    private static List<String> classesNames = null;

    /**
     * 获取所有子类
     */
    public static List<Class<?>> getAllAssignedClass(Class<?> parentClass, String sourceDir) {
        List<Class<?>> classes = new ArrayList<>();
        // The cache ignores later arguments: once filled, a call with a different parent package
        // or sourceDir still filters the first list; a failed read leaves it null, so the next
        // call retries.
        if (classesNames == null) {
            // 获取对应包名中的所有类
            classesNames = getClassName(parentClass.getPackage().getName(), sourceDir);
        }
        if (classesNames != null) {
            for (String className : classesNames) {
                Class<?> clazz = getClassByName(className);
                // The equals check drops the parent itself, so a parent Foo found in the list is
                // not returned as its own subclass.
                if (clazz != null && parentClass.isAssignableFrom(clazz) && !parentClass.equals(clazz)) {
                    classes.add(clazz);
                }
            }
        }
        return classes;
    }

    /**
     * 以包名获取包内所有类
     */
    private static List<String> getClassName(String packageName, String sourceDir) {
        List<String> myClassName = new ArrayList<>();    // 获取该包名中的所有类名
        try {
            final DexFile df = new DexFile(sourceDir);    // 通过DexFile查找当前的APK中可执行文件
            for (Enumeration<String> iterator = df.entries(); iterator.hasMoreElements(); ) { // 获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
                String className = iterator.nextElement();
                // Names with "$" are nested or anonymous classes and are never collected.
                if (className.contains("$")) {
                    continue;
                }

                // This is a substring match, not a prefix match, so package "com.a" also accepts
                // "com.ab.X".
                if (className.contains(packageName)) { // 判断是否属于同一个包名
                    myClassName.add(className);
                }
            }
            df.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null on IOException keeps the caller's cache unset instead of caching an
            // empty list.
            return null;
        }
        return myClassName;
    }

    /**
     * 将字符串转化成类
     */
    private static Class<?> getClassByName(String className) {
        Class<?> myClass = null;
        try {
            // The one-argument forName also runs the class's static initialisers.
            myClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        return myClass;
    }
}
