package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollMenu
{
    // each menu item is a string, possibly containing a tab character ('\t')
    // seperating two values to draw left and right aligned respectively
    private String[] items;
    private int x, y, width, height;
    private int contentHeight, lastTargetY;

    // currently selected item (-1 for none)
    public int  selected;

    // vertical scroll offset (used manually when nothing selected)
    private int scrollOffset;

    // per-item animation positions (fixed point, 14 fractional bits): current X, target X, current Y, target Y
    private int[] currentX, targetX, currentY, targetY, itemWidths;

    // smoothed vertical position of the selection highlight (fixed point)
    private int  currentScroll, targetScroll;

    // selection highlight width and pulse animation state
    private static int panelWidth, tick, pulse;

    // button press cooldown frames
    private int cooldown;

    // scroll arrow visibility flags
    private boolean canScrollDown, canScrollUp;

    // animation state machine: 1=intro (sliding in), 2=outro (sliding out)
    private int state;

    // scroll arrow sprites
    private static SpriteSheet arrowUp;
    private static SpriteSheet arrowDown;

    static {
        arrowUp = SpriteSheet.load("/up.bin", 0, null);
        arrowDown = SpriteSheet.load("/up.bin", 2, null);
    }

    public ScrollMenu(final int x, final int y, final int width, final int height, final String[] items, final boolean selected) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.items = items;
        this.state = 1;
        this.lastTargetY = -1;
        this.currentX = new int[items.length];
        this.itemWidths = new int[items.length];
        this.targetX = new int[items.length];
        this.targetY = new int[items.length];
        this.currentY = new int[items.length];
        this.canScrollDown = this.canScrollUp = false;
        this.contentHeight = items.length * 20;
        for (int i = 0; i < items.length; ++i) {
            this.itemWidths[i] = GameScreen.bigFont.stringWidth(items[i]);
            this.currentX[i] = (this.targetX[i] = -((i + 1) * 20 + this.itemWidths[i] << 14));
            if ((i & 0x1) == 0x0) {
                this.targetY[i] = this.currentY[i] = y - GameScreen.bigFont.lineHeight - 2 << 14;
            }
            else {
                this.targetY[i] = this.currentY[i] = y + height << 14;
            }
        }
        this.currentScroll = GameScreen.screenHeight + 20 << 14;
        this.targetScroll = this.currentScroll;
        if (selected) {
            this.selected = 0;
        }
        else {
            this.selected = -1;
        }
        ScrollMenu.panelWidth = GameScreen.screenWidth * 80 / 100;
        this.cooldown = 10;
        this.update();
    }
    
    public final void restart() {
        this.state = 1;
    }
    
    public final boolean isSettled() {
        if (this.state != 2) {
            return false;
        }
        boolean settled = true;
        for (int i = 0; i < this.currentX.length; ++i) {
            if (this.currentX[i] != this.targetX[i]) {
                settled = false;
            }
        }
        if (this.currentScroll != this.targetScroll) {
            settled = false;
        }
        return settled;
    }
    
    public final void paint(final Graphics graphics) {
        if (this.selected != -1) {
            graphics.setColor(255, 100, 0);
            final int barWidth = ScrollMenu.panelWidth - (GameScreen.fixedMul(GameScreen.sin(ScrollMenu.tick), 114688) >> 14);
            final int barY = (this.currentScroll >> 14) + (GameScreen.bigFont.lineHeight + 4) / 2;
            final int barHeight = (GameScreen.bigFont.lineHeight + 4) - (GameScreen.fixedMul(GameScreen.cos(ScrollMenu.tick), 81920) >> 14);
            graphics.fillRect(GameScreen.screenWidth / 2 - barWidth / 2, barY - barHeight / 2, barWidth, barHeight);
        }
        if (this.selected == -1 && (GameScreen.frameCounter >> 3 & 0x1) != 0x0) {
            if (this.canScrollUp) {
                ScrollMenu.arrowUp.draw(graphics, 0, (GameScreen.screenWidth >> 1) - (ScrollMenu.arrowUp.height >> 1), this.y - ScrollMenu.arrowUp.height - 2);
            }
            if (this.canScrollDown) {
                ScrollMenu.arrowDown.draw(graphics, 0, (GameScreen.screenWidth >> 1) - (ScrollMenu.arrowDown.height >> 1), this.y + this.height + 2);
            }
        }
        graphics.setClip(this.x, this.y, this.width, this.height);
        for (int i = 0; i < this.items.length; ++i) {
            final int itemY = this.currentY[i] >> 14;
            if (itemY > this.y - GameScreen.bigFont.lineHeight) {
                final int tabPos = this.items[i].indexOf('\t');
                if (tabPos == -1) {
                    GameScreen.bigFont.drawText(graphics, this.items[i], this.currentX[i] >> 14, itemY, false);
                }
                else {
                    GameScreen.bigFont.drawText(graphics, this.items[i].substring(0, tabPos), (this.currentX[i] >> 14) + this.x, itemY, false);
                    final String substring = this.items[i].substring(tabPos + 1);
                    GameScreen.bigFont.drawText(graphics, substring, (this.currentX[i] >> 14) + this.x + this.width - GameScreen.bigFont.stringWidth(substring), itemY, false);
                }
            }
            if (itemY > this.y + this.height) {
                break;
            }
        }
    }

    public final void update() {
        int offset;
        if (this.selected != -1) {
            ScrollMenu.tick += 9;
            ScrollMenu.pulse = GameScreen.fixedMul(GameScreen.sin(ScrollMenu.tick), 114688);
            int selectedY = 0;
            if (this.contentHeight > this.height) {
                for (int j = 0; j < this.selected; ++j) {
                    selectedY += 20;
                }
                selectedY += 10;
                offset = selectedY - this.height / 2;
                if (offset <= 0) {
                    offset = 0;
                }
                if (offset >= this.contentHeight - this.height) {
                    offset = this.contentHeight - this.height;
                }
            }
            else {
                offset = -(this.height / 2 - this.contentHeight / 2);
            }
            if ((GameScreen.keysPressed & 0x8) != 0x0 && this.state != 2) {
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.items.length - 1;
                }
            }
            if ((GameScreen.keysPressed & 0x10) != 0x0 && this.state != 2) {
                ++this.selected;
                if (this.selected >= this.items.length) {
                    this.selected = 0;
                }
            }
        }
        else {
            if (this.contentHeight > this.height) {
                if ((GameScreen.keysHeld & 0x10) != 0x0) {
                    this.scrollOffset += 2;
                }
                else if ((GameScreen.keysHeld & 0x8) != 0x0) {
                    this.scrollOffset -= 2;
                }
                if (this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                    this.canScrollUp = false;
                }
                else {
                    this.canScrollUp = true;
                }
                if (this.scrollOffset >= this.contentHeight - this.height) {
                    this.scrollOffset = this.contentHeight - this.height;
                    this.canScrollDown = false;
                }
                else {
                    this.canScrollDown = true;
                }
            }
            offset = this.scrollOffset;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        if ((GameScreen.keysPressed & 0x20) != 0x0 && this.cooldown == 0) {
            for (int k = 0; k < this.items.length; ++k) {
                if ((k & 0x1) == 0x1) {
                    this.targetY[k] = -GameScreen.bigFont.lineHeight - 2 << 14;
                }
                else {
                    this.targetY[k] = GameScreen.screenHeight << 14;
                }
            }
            this.targetScroll = GameScreen.screenHeight + 20 << 14;
            this.state = 2;
        }
        switch (this.state) {
            case 1: {
                int itemY = this.y - offset;
                if (itemY != this.lastTargetY) {
                    for (int m = 0; m < this.items.length; ++m) {
                        this.targetY[m] = itemY << 14;
                        itemY += 20;
                    }
                    for (int m = 0; m < this.items.length; ++m) {
                        if (this.items[m].indexOf('\t') == -1) {
                            this.targetX[m] = this.x + (this.width - this.itemWidths[m] >> 1) << 14;
                        }
                        else {
                            this.targetX[m] = this.x;
                        }
                    }
                    if (this.selected != -1) {
                        this.targetScroll = this.currentY[this.selected] - 32768;
                    }
                    this.lastTargetY = itemY;
                }
                break;
            }
        }
        for (int m = 0; m < this.items.length; ++m) {
            int j = this.currentX[m] - this.targetX[m];
            if (j != 0) {
                this.currentX[m] -= j >> 3;
            }
            if (((j > 0) ? j : (-j)) < 32768) {
                this.currentX[m] = this.targetX[m];
            }
            j = this.currentY[m] - this.targetY[m];
            if (j != 0) {
                this.currentY[m] -= j >> 3;
            }
            if (((j > 0) ? j : (-j)) < 32768) {
                this.currentY[m] = this.targetY[m];
            }
        }
        int j = this.currentScroll - this.targetScroll;
        if (j != 0) {
            this.currentScroll -= j >> 4;
        }
        if (((j > 0) ? j : (-j)) < 32768) {
            this.currentScroll = this.targetScroll;
        }
    }
}
