/*
 * Linked-list node holding a player name, sprite and score.
 */
package unnamed;

class ScoreNode {
    public String playerName;
    public SpriteSheet sprite;
    public int score;
    public ScoreNode next;

    ScoreNode() {
    }
}
