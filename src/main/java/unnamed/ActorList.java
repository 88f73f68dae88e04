package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorList
{

    public Sprite head;
    private Sprite cursor;

    public final void add(final Sprite s) {
        s.next = this.head;
        this.head = s;
    }

    public final void remove(final Sprite s) {
        Sprite current = this.head;
        Sprite prev = null;
        while (current != null) {
            if (current == s) {
                if (prev == null) {
                    this.head = current.next;
                }
                else {
                    prev.next = current.next;
                }

                // return it to its pool
                if (s.pool != null) {
                    s.next = s.pool.head;
                    s.pool.head = s;
                }

                return;
            }

            prev = current;
            current = current.next;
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
                    this.head = current.next;
                }
                else {
                    prev.next = current.next;
                }
            }
            else {
                prev = current;
            }
            current = current.next;
        }
    }

    public final void resetCursor() {
        this.cursor = this.head;
    }

    public final Sprite next() {
        final Sprite result = this.cursor;
        if (this.cursor != null) {
            this.cursor = this.cursor.next;
        }

        return result;
    }

    public final Sprite findHit(final Rect m) {
        for (Sprite r = this.head; r != null; r = r.next) {
            if (r.collidesWith(m)) {
                return r;
            }
        }
        return null;
    }


    public final void paintAll(final Graphics g) {
        for (Sprite r = this.head; r != null; r = r.next) {
            r.paint(g);
        }
    }
}
