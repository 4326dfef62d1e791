/*
 * Holds fixed development switches: a null pathfinding override, path rendering and dialogue off,
 * visited-chunk saving on, and a navigation failure timeout of 500.
 */
package com.lorrevel.mtz_companions;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;

public final class DevConfig {
    public static final LorrevelBlockPos PATHFINDING_OVERRIDE = null;
    public static final boolean RENDER_PATHS = false;

    public static final int NAVIGATION_FAILURE_TIMEOUT = 500;

    public static final boolean SAVE_VISITED_CHUNKS = true;
    public static final boolean ENABLE_DIALOGUE = false;
}
