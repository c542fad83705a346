/*
 * Reports a center point and supplies the frame to draw next.
 */
package com.melverio.game.skin;

import com.melverio.game.view.Frame;

public interface ISkin {

	float getCenterY();

	float getCenterX();

	Frame nextFrame();

}
