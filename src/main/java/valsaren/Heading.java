/*
 * Four compass directions, each knowing its left and right neighbour, plus a one-square step on
 * grid coordinates in which rows grow downward, so North lowers y.
 */
package valsaren;

import java.awt.Point;

public enum Heading
{
    North
    {
        public Heading left()
        {
            return West;
        }

        public Heading right()
        {
            return East;
        }
    },

    East
    {
        public Heading left()
        {
            return North;
        }

        public Heading right()
        {
            return South;
        }
    },

    South
    {
        public Heading left()
        {
            return East;
        }

        public Heading right()
        {
            return West;
        }
    },

    West
    {
        public Heading left()
        {
            return South;
        }

        public Heading right()
        {
            return North;
        }
    };

    public abstract Heading left();

    public abstract Heading right();

    /**
     * Returns a new point one square away; from (5, 5) North gives (5, 4) and East gives (6, 5).
     * The result is not checked against any grid's bounds.
     */
    public Point advance(int x, int y)
    {
        Point p = null;

        switch (this)
        {
        case North:
            p = new Point(x, y - 1);
            break;

        case East:
            p = new Point(x + 1, y);
            break;

        case South:
            p = new Point(x, y + 1);
            break;

        case West:
            p = new Point(x - 1, y);
            break;
        }

        return p;
    }
}
