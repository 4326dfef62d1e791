/*
 * Config hook: initAndApply runs setup; environment-variable overrides are optional.
 */
package com.lorrevel.mtz_companions.config;

public interface ConfigExtension {
      void initAndApply();

      default void setFromEnvironmentVariables() {}
  }
