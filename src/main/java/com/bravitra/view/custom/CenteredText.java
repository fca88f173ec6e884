/*
 * Text whose constructor x is kept as an anchor, not a left edge. On construction and on every
 * setText the width is measured again and the text is shifted to centre on that anchor, or to end
 * at it for RIGHT alignment, while y stays unchanged.
 */
package com.bravitra.view.custom;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class CenteredText extends Text {

        HorizontalAlign mAlignment;
        float mInitialX;

        public CenteredText(float pX, float pY, Font pFont, String pText, TextOptions textOptions, VertexBufferObjectManager vertexBufferObjectManager) {
            super(pX, pY, pFont, pText, textOptions, vertexBufferObjectManager);

            this.mInitialX = pX;
            this.mAlignment = textOptions.getHorizontalAlign();

            this.alignText();
        }

        /**
         * With anchor 100 and width 40, the text is centred at x 80, or placed at x 60 for RIGHT;
         * LEFT is also centred, since only RIGHT is handled separately.
         */
        private void alignText() {
            float textwidth = this.getWidth();
            float x = this.mInitialX - textwidth / 2;

            if(this.mAlignment == HorizontalAlign.RIGHT)
                x = this.mInitialX - textwidth;

            this.setPosition(x, this.mY);
        }

        /**
         * New text changes the width, so the position must be recomputed from the stored anchor.
         */
        @Override
        public void setText(CharSequence pText){
            super.setText(pText);

            this.alignText();
        }
    }
