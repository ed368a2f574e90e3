/*
 * Draws an optional particle effect beneath a wrapped target actor and keeps both at this actor's
 * position. act moves the target to this actor's bottom-left and the effect to its center. draw
 * renders the particles first, then the target. setParticles must be called before particles are
 * enabled.
 */
package com.fenvabex.match3.core.ui.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
	public Actor target;
	ParticleEffect particles;
	boolean particlesEnabled;
	
	public ParticleActor(Actor target){
		this.target=target;
		this.setSize(target.getWidth(), target.getHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		final Color color = batch.getColor();
		batch.setColor(color.r, color.g, color.b, color.a);

		if (particlesEnabled) {
			float delta = Gdx.graphics.getDeltaTime();
			// Particles advance by the frame delta at draw time, not in act, so their timing
			// follows rendering frames.
			particles.draw(batch,delta);
		}

        target.draw(batch, parentAlpha);		
	}
	@Override
	public void act(float delta) {
		super.act(delta);		
		// The target is positioned by hand because it is not a child of this actor.
		target.setPosition(this.getX(),this.getY());
		if(particlesEnabled) particles.setPosition(this.getX(1),this.getY(1));
	}
	public void setParticlesEnabled (boolean enabled){
		particlesEnabled=enabled;
	}
	public void setParticles(ParticleEffect particles){
		this.particles=particles;
        this.particles.start();
	}
	
}
