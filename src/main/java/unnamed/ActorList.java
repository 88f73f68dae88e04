package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorList
{

    public Sprite head;
    private Sprite cursor;

    public final void add(final Sprite s) {
        s.parent = this.head;
        this.head = s;
    }

    public final void remove(final Sprite s) {
        Sprite current = this.head;
        Sprite prev = null;
        while (current != null) {
            if (current == s) {
                if (prev == null) {
                    this.head = current.parent;
                }
                else {
                    prev.parent = current.parent;
                }

                // prepend to its world list
                if (s.world != null) {
                    s.parent = s.world.head;
                    s.world.head = s;
                }

                return;
            }

            prev = current;
            current = current.parent;
        }
    }

    public final boolean isEmpty() {
        return this.head == null;
    }

    public final void removeDead() {
        Sprite current = this.head;
        Sprite prev = null;
        while (current != null) {
            if (!current.update()) {
                if (prev == null) {
                    this.head = current.parent;
                }
                else {
                    prev.parent = current.parent;
                }
            }
            else {
                prev = current;
            }
            current = current.parent;
        }
    }

    public final void resetCursor() {
        this.cursor = this.head;
    }

    public final Sprite next() {
        final Sprite result = this.cursor;
        if (this.cursor != null) {
            this.cursor = this.cursor.parent;
        }

        return result;
    }

    public final Sprite findHit(final Rect m) {
        for (Sprite r = this.head; r != null; r = r.parent) {
            if (r.collidesWith(m)) {
                return r;
            }
        }
        return null;
    }


    public final void paintAll(final Graphics g) {
        for (Sprite r = this.head; r != null; r = r.parent) {
            r.paint(g);
        }
    }
}
