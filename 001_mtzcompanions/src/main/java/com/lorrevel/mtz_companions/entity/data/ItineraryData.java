/*
 * Holds itinerary data in public fields. The boxed Float array allows null timesteps.
 */
package com.lorrevel.mtz_companions.entity.data;

import java.util.UUID;

public class ItineraryData
{
    public String[] locations;
    public String[] actions;
    public UUID[] dialogue;
    public Float[] timesteps;
    public String log;
}
