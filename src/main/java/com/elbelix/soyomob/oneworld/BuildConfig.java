package com.elbelix.soyomob.oneworld;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
