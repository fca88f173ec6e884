/*
 * Menu item made of a tiled sprite with a text label centred over it, attached as a child so the
 * label follows the item. It sets no tile index of its own on selection and leaves that to the
 * base class.
 */
package com.bravitra.view.custom;

import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TextButtonSpriteMenuItem extends AnimatedSpriteMenuItem {

    private Text buttonText;

    private float textX = 0;
    private float textY = 0;

    public TextButtonSpriteMenuItem(final int pId, final ITiledTextureRegion pTextureRegion,final VertexBufferObjectManager pVertexBufferObjectManager, final String pText, final Font pFont) {
        super(pId, pTextureRegion, pVertexBufferObjectManager);

        this.buttonText = new Text(0, 0, pFont, pText, pVertexBufferObjectManager);
        // Get width of text and calculate x
        textX = (this.getWidth() - this.buttonText.getWidth()) / 2;
        // Get height of text and calculate y
        textY = (this.getHeight() - this.buttonText.getHeight()) / 2;
        // Offsets are relative to the item; text wider than the item gets a negative x, so it
        // overhangs both sides equally.
        this.buttonText.setPosition(textX, textY);
        // Attach the label
        this.attachChild(this.buttonText);
    }
}
