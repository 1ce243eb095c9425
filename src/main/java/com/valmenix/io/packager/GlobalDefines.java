package com.valmenix.io.packager;

public class GlobalDefines {
}
