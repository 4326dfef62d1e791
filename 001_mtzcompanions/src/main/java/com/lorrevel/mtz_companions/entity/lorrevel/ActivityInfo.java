package com.lorrevel.mtz_companions.entity.lorrevel;

import javax.annotation.Nullable;

/**
 * The description of an activity, and the conditions under which it can run when any were given.
 */
public record ActivityInfo(String name, String description, @Nullable String conditions) {
}
