/*
 * Menu button built from a tiled sprite that shows tile 1 while selected and tile 0 otherwise,
 * with a text label centred on it. The label's position is computed once in the constructor from
 * the sprite and text sizes. It is attached as a child, so it moves with the button.
 */
package com.bravitra.view.custom;

import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedButtonSpriteMenuItem extends AnimatedSpriteMenuItem {

    private Text buttonText;

    private float textX = 0;
    private float textY = 0;

    public AnimatedButtonSpriteMenuItem(final int pId, final ITiledTextureRegion pTextureRegion,final VertexBufferObjectManager pVertexBufferObjectManager, final String pText, final Font pFont) {
        super(pId, pTextureRegion, pVertexBufferObjectManager);

        this.buttonText = new Text(0, 0, pFont, pText, pVertexBufferObjectManager);
        // Get width of text and calculate x
        textX = (this.getWidth() - this.buttonText.getWidth()) / 2;
        // Get height of text and calculate y
        textY = (this.getHeight() - this.buttonText.getHeight()) / 2;
        // Coordinates are relative to the item because the label is its child; for example, a
        // 200x60 item with 120x20 text gives (40, 20).
        this.buttonText.setPosition(textX, textY);
        // Attach the label
        this.attachChild(this.buttonText);
    }

    /**
     * Index 1 requires the texture to have at least two tiles, and the tile changes before the
     * base handler runs.
     */
    @Override
    public void onSelected() {
        setCurrentTileIndex(1);
        super.onSelected();
    }

    @Override
    public void onUnselected() {
        setCurrentTileIndex(0);
        super.onUnselected();
    }
}
