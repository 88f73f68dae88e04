/*
 * A per-frame screen: GameMenu's update returns 1 when finished, otherwise 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Scene
{
	int update();
	
	void paint(final Graphics g);
}
