/*
 * Draws an energy pickup centred on its physics body, choosing the region by type minus 13 and
 * scaling body coordinates by 100 into pixels.
 */
package com.calsatia.breakblock.scene;

import com.idoodle.mobile.graphics.TextureRegion;
import com.idoodle.mobile.graphics.game2d.SpriteBatch;

public class Energy extends Entity {
	public void render(SpriteBatch sprite_batch,TextureRegion[] texture){
		TextureRegion region = texture[type-13];
		sprite_batch.draw(region, body.getPosition().x * 100f- region.getRegionWidth()/2f, body.getPosition().y * 100f- region.getRegionHeight()/2f);

	}
}
