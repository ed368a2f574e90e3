/*
 * Holds one particle element's name as a raw string, on top of the fields shared through
 * EntryBase.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A Particle element; its scale is the common one.
 */
public class EntryParticle extends EntryBase {
    private String particleName;

    public String getParticleName() { return particleName; }
    public void setParticleName(String particleName) { this.particleName = particleName; }
}
