package com.pci.beacon;

import com.google.gson.Gson;

/**
 * Stand-in for com.pci.beacon.C of the PCI beacon library (not served by Maven Central): only its
 * Serializer, which reads the stored check-in state back from JSON.
 */
public final class C {

  public static final class Serializer {

    public static <T> T deserialize(Class<T> type, String serialized) {
      return new Gson().fromJson(serialized, type);
    }
  }
}
