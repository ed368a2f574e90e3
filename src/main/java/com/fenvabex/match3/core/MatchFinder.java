/*
 * Finds match shapes, possible moves and magic interactions on a grid stored as a map from
 * GridPoint2 to Element, reading bounds, the swapped cells, fences and the controller from the
 * shared BoardState. collectMatchShape classifies the shape around one tile. collectGroups runs it
 * over every visible fixed tile and drops groups contained in others, and resolveSwap runs it on
 * the two swapped tiles unless magic decides the outcome, in which case it rewrites magic in
 * place. expandGroups widens such a group list with tiles reached by free-magic chains and
 * bomb-like neighbours, and createMatchResult, helped by pickMoveIndex, picks which tile of a
 * group receives new magic and of which type. findSwapPairs lists moves by asking findSwapsFrom
 * about each fixed tile, and the remaining methods search tiles by kind, class or at random and
 * look up fences between cells.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.match3.core.entity.TileSpec;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;
import com.fenvabex.match3.core.magic.SameColorMagic;
import com.fenvabex.match3.core.obstacle.MagicTile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds match groups, possible swaps and magic combinations on the board.
 * Methods taking {@code minX,maxX,minY,maxY} work inside that rect; the others use the board's visible area.
 */
public class MatchFinder {

    /**
     * Shared board the searches read: the cells map, the visible bounds (minX, minY, visibleWidth,
     * visibleHeight), selectedPoint and targetPoint, cellEffects, boardLayout and controller.
     * Several methods use these visible bounds for their outer scan even when they take rect
     * arguments.
     */
    public BoardState board;

    public MatchFinder(BoardState board) {
        this.board = board;
    }

    /**
     * Candidate match group for the dedup pass in collectGroups; removed marks a group found to be
     * covered by another. size is captured at construction and is not refreshed if tiles later
     * changes.
     */
    class TileGroup<E> {
        public List<E> tiles;
        public int size;
        boolean removed;

        public TileGroup(List<E> tiles) {
            this.tiles = tiles;
            this.size = tiles.size();
            removed = false;
        }
    }

    /**
     * Two tiles belong to one match only when both exist, a can match b, and both are fixed, so a
     * null neighbour never links. canMatchWith is called on a, so callers pass the anchor tile
     * first.
     */
    private static boolean areLinkable(Element a, Element b) {
        return a != null && b != null && a.canMatchWith(b) && a.isFixed() && b.isFixed();
    }

    /**
     * A tile that can be moved by a swap; unlike areLinkable it needs neither the fixed state nor
     * a colour match, since it only describes the tiles being exchanged.
     */
    private static boolean isActive(Element e) {
        return e != null && e.isMovable();
    }

    /**
     * Fixed and movable: what canCombine requires of both tiles before magic is considered.
     */
    private static boolean isActiveMatchable(Element e) {
        return e != null && e.isFixed() && e.isMovable();
    }

    // A swap of two tiles is a combo when one of them has same-color magic or both carry magic.
    private static boolean canCombine(Element a, Element b) {
        // Both tiles must pass isActiveMatchable, so a null neighbour or one that cannot move
        // never forms a combo, whatever magic it carries.
        if (isActiveMatchable(a) && isActiveMatchable(b)) {
            if (a.isSameMagic() || b.isSameMagic()) {
                return true;
            }
            if (a.getMagic() != null && b.getMagic() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Match shape formed around one tile inside {@code [minX,maxX) x [minY,maxY)}.
     * Returns an empty list if there is none, null if the tile is not fixed.
     * @param minX inclusive left of the rect
     * @param maxX exclusive right of the rect
     * @param minY inclusive bottom of the rect
     * @param maxY exclusive top of the rect
     */
    protected List<Element> collectMatchShape(Map<GridPoint2, Element> cells, Element candidate, int minX, int maxX, int minY, int maxY) {
        int x = candidate.getGridX();
        int y = candidate.getGridY();
        // A non-fixed tile gives null rather than an empty list; collectGroups checks for null and
        // resolveSwap goes through isNotEmpty, so both read as no match.
        if (candidate == null || !candidate.isFixed()) {
            return null;
        }

        List<Element> result = new ArrayList<>();
        // Twelve cells are read once: two steps in each straight direction plus the four
        // diagonals, which only the 2x2 square shapes use. Each lookup passes the caller's rect.
        Element up1 = BoardState.getCellInBounds(cells, x, y + 1, minX, maxX, minY, maxY);
        Element up2 = BoardState.getCellInBounds(cells, x, y + 2, minX, maxX, minY, maxY);
        Element down1 = BoardState.getCellInBounds(cells, x, y - 1, minX, maxX, minY, maxY);
        Element down2 = BoardState.getCellInBounds(cells, x, y - 2, minX, maxX, minY, maxY);
        Element left1 = BoardState.getCellInBounds(cells, x - 1, y, minX, maxX, minY, maxY);
        Element left2 = BoardState.getCellInBounds(cells, x - 2, y, minX, maxX, minY, maxY);
        Element right1 = BoardState.getCellInBounds(cells, x + 1, y, minX, maxX, minY, maxY);
        Element right2 = BoardState.getCellInBounds(cells, x + 2, y, minX, maxX, minY, maxY);
        Element upLeft1 = BoardState.getCellInBounds(cells, x - 1, y + 1, minX, maxX, minY, maxY);
        Element downLeft1 = BoardState.getCellInBounds(cells, x - 1, y - 1, minX, maxX, minY, maxY);
        Element upRight1 = BoardState.getCellInBounds(cells, x + 1, y + 1, minX, maxX, minY, maxY);
        Element downRight1 = BoardState.getCellInBounds(cells, x + 1, y - 1, minX, maxX, minY, maxY);

        // Branches go from the largest shapes down and the first true one wins, so a T is taken
        // before the straight lines inside it. Example: a candidate at (3,3) with matching tiles
        // at (2,3), (4,3), (3,4) and (3,5) enters here; if (1,3) also matches it is added, giving
        // six tiles once the candidate is appended.
        if (areLinkable(candidate, left1) && areLinkable(candidate, right1) && areLinkable(candidate, up1) && areLinkable(candidate, up2)) {
            result.add(left1);
            result.add(right1);
            result.add(up1);
            result.add(up2);
            if (areLinkable(candidate, left2)) {
                result.add(left2);
            }
            if (areLinkable(candidate, right2)) {
                result.add(right2);
            }
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, right1) && areLinkable(candidate, down1) && areLinkable(candidate, down2)) {
            result.add(left1);
            result.add(right1);
            result.add(down1);
            result.add(down2);
            if (areLinkable(candidate, left2)) {
                result.add(left2);
            }
            if (areLinkable(candidate, right2)) {
                result.add(right2);
            }
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, down1) && areLinkable(candidate, left1) && areLinkable(candidate, left2)) {
            result.add(up1);
            result.add(down1);
            result.add(left1);
            result.add(left2);
            if (areLinkable(candidate, up2)) {
                result.add(up2);
            }
            if (areLinkable(candidate, down2)) {
                result.add(down2);
            }
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, down1) && areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(up1);
            result.add(down1);
            result.add(right1);
            result.add(right2);
            if (areLinkable(candidate, up2)) {
                result.add(up2);
            }
            if (areLinkable(candidate, down2)) {
                result.add(down2);
            }
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, left2) && areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(left1);
            result.add(left2);
            result.add(right1);
            result.add(right2);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, up2) && areLinkable(candidate, down1) && areLinkable(candidate, down2)) {
            result.add(up1);
            result.add(up2);
            result.add(down1);
            result.add(down2);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, up2) && areLinkable(candidate, left1) && areLinkable(candidate, left2)) {
            result.add(up1);
            result.add(up2);
            result.add(left1);
            result.add(left2);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, up2) && areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(up1);
            result.add(up2);
            result.add(right1);
            result.add(right2);
        } else if (areLinkable(candidate, down1) && areLinkable(candidate, down2) && areLinkable(candidate, left1) && areLinkable(candidate, left2)) {
            result.add(down1);
            result.add(down2);
            result.add(left1);
            result.add(left2);
        } else if (areLinkable(candidate, down1) && areLinkable(candidate, down2) && areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(down1);
            result.add(down2);
            result.add(right1);
            result.add(right2);
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(left1);
            result.add(right1);
            result.add(right2);
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, left2) && areLinkable(candidate, right1)) {
            result.add(left1);
            result.add(left2);
            result.add(right1);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, up2) && areLinkable(candidate, down1)) {
            result.add(up1);
            result.add(up2);
            result.add(down1);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, down1) && areLinkable(candidate, down2)) {
            result.add(up1);
            result.add(down1);
            result.add(down2);
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, up1) && areLinkable(candidate, upLeft1)) {
            result.add(left1);
            result.add(up1);
            result.add(upLeft1);
            if (areLinkable(candidate, up2)) {
                result.add(up2);
            } else if (areLinkable(candidate, down1)) {
                result.add(down1);
            } else if (areLinkable(candidate, left2)) {
                result.add(left2);
            } else if (areLinkable(candidate, right1)) {
                result.add(right1);
            }
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, down1) && areLinkable(candidate, downLeft1)) {
            result.add(left1);
            result.add(down1);
            result.add(downLeft1);
            if (areLinkable(candidate, up1)) {
                result.add(up1);
            } else if (areLinkable(candidate, down2)) {
                result.add(down2);
            } else if (areLinkable(candidate, left2)) {
                result.add(left2);
            } else if (areLinkable(candidate, right1)) {
                result.add(right1);
            }
        } else if (areLinkable(candidate, right1) && areLinkable(candidate, up1) && areLinkable(candidate, upRight1)) {
            result.add(right1);
            result.add(up1);
            result.add(upRight1);
            if (areLinkable(candidate, up2)) {
                result.add(up2);
            } else if (areLinkable(candidate, down1)) {
                result.add(down1);
            } else if (areLinkable(candidate, left1)) {
                result.add(left1);
            } else if (areLinkable(candidate, right2)) {
                result.add(right2);
            }
        } else if (areLinkable(candidate, right1) && areLinkable(candidate, down1) && areLinkable(candidate, downRight1)) {
            result.add(right1);
            result.add(down1);
            result.add(downRight1);
            if (areLinkable(candidate, up1)) {
                result.add(up1);
            } else if (areLinkable(candidate, down2)) {
                result.add(down2);
            } else if (areLinkable(candidate, left1)) {
                result.add(left1);
            } else if (areLinkable(candidate, right2)) {
                result.add(right2);
            }
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, left2)) {
            result.add(left1);
            result.add(left2);
        } else if (areLinkable(candidate, right1) && areLinkable(candidate, right2)) {
            result.add(right1);
            result.add(right2);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, up2)) {
            result.add(up1);
            result.add(up2);
        } else if (areLinkable(candidate, down1) && areLinkable(candidate, down2)) {
            result.add(down1);
            result.add(down2);
        } else if (areLinkable(candidate, left1) && areLinkable(candidate, right1)) {
            result.add(left1);
            result.add(right1);
        } else if (areLinkable(candidate, up1) && areLinkable(candidate, down1)) {
            result.add(up1);
            result.add(down1);
        }

        // The candidate goes last and only when a shape was found, so the list is either empty or
        // holds three to seven tiles: a bare line of three gives three, and the largest T with
        // both bar extensions gives seven.
        if (result.size() > 0) {
            result.add(candidate);
        }
        return result;
    }

    /**
     * Null-safe: null and an empty list both count as empty.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isEmpty(List<?> list) {
        return !isNotEmpty(list);
    }

    /** Enumerate all swaps that would make a match or a magic combination. */
    public List<SwapPair> findSwapPairs(Map<GridPoint2, Element> grid, int minX, int maxX, int minY, int maxY) {
        // Scans the rect from the bottom row up and left to right, collecting the moves anchored
        // on each fixed tile. One move can be found from more than one anchor, so result.contains
        // drops repeats as far as SwapPair.equals recognises them.
        List<SwapPair> result = new ArrayList<>();
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                // A fresh GridPoint2 key works for the lookup because libGDX GridPoint2 compares
                // by x and y.
                Element element = grid.get(new GridPoint2(x, y));
                if (element == null || !element.isFixed()) {
                    continue;
                }
                List<SwapPair> swaps = findSwapsFrom(grid, element, minX, maxX, minY, maxY);
                if (isNotEmpty(swaps)) {
                    for (SwapPair swapPair : swaps) {
                        if (!result.contains(swapPair)) {
                            result.add(swapPair);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Swaps around one tile that would make a match with it or combine it with a neighbour.
     * Swaps with a link between the two cells are skipped.
     */
    protected List<SwapPair> findSwapsFrom(Map<GridPoint2, Element> grid, Element element, int minX, int maxX, int minY, int maxY) {
        List<SwapPair> result = new ArrayList<>();
        int x = element.getGridX();
        int y = element.getGridY();
        // Cells up to three steps away in straight lines, plus diagonal and knight-like offsets,
        // are read once. The names give the offset: left2Up is (x-2, y+1) and leftUp2 is (x-1,
        // y+2).
        Element up1 = BoardState.getCellInBounds(grid, x, y + 1, minX, maxX, minY, maxY);
        Element up2 = BoardState.getCellInBounds(grid, x, y + 2, minX, maxX, minY, maxY);
        Element up3 = BoardState.getCellInBounds(grid, x, y + 3, minX, maxX, minY, maxY);
        Element down1 = BoardState.getCellInBounds(grid, x, y - 1, minX, maxX, minY, maxY);
        Element down2 = BoardState.getCellInBounds(grid, x, y - 2, minX, maxX, minY, maxY);
        Element down3 = BoardState.getCellInBounds(grid, x, y - 3, minX, maxX, minY, maxY);
        Element left1 = BoardState.getCellInBounds(grid, x - 1, y, minX, maxX, minY, maxY);
        Element left2 = BoardState.getCellInBounds(grid, x - 2, y, minX, maxX, minY, maxY);
        Element left3 = BoardState.getCellInBounds(grid, x - 3, y, minX, maxX, minY, maxY);
        Element right1 = BoardState.getCellInBounds(grid, x + 1, y, minX, maxX, minY, maxY);
        Element right2 = BoardState.getCellInBounds(grid, x + 2, y, minX, maxX, minY, maxY);
        Element right3 = BoardState.getCellInBounds(grid, x + 3, y, minX, maxX, minY, maxY);
        Element leftUp = BoardState.getCellInBounds(grid, x - 1, y + 1, minX, maxX, minY, maxY);
        Element left2Up = BoardState.getCellInBounds(grid, x - 2, y + 1, minX, maxX, minY, maxY);
        Element leftUp2 = BoardState.getCellInBounds(grid, x - 1, y + 2, minX, maxX, minY, maxY);
        Element leftDown = BoardState.getCellInBounds(grid, x - 1, y - 1, minX, maxX, minY, maxY);
        Element left2Down = BoardState.getCellInBounds(grid, x - 2, y - 1, minX, maxX, minY, maxY);
        Element leftDown2 = BoardState.getCellInBounds(grid, x - 1, y - 2, minX, maxX, minY, maxY);
        Element rightUp = BoardState.getCellInBounds(grid, x + 1, y + 1, minX, maxX, minY, maxY);
        Element right2Up = BoardState.getCellInBounds(grid, x + 2, y + 1, minX, maxX, minY, maxY);
        Element rightUp2 = BoardState.getCellInBounds(grid, x + 1, y + 2, minX, maxX, minY, maxY);
        Element rightDown = BoardState.getCellInBounds(grid, x + 1, y - 1, minX, maxX, minY, maxY);
        Element right2Down = BoardState.getCellInBounds(grid, x + 2, y - 1, minX, maxX, minY, maxY);
        Element rightDown2 = BoardState.getCellInBounds(grid, x + 1, y - 2, minX, maxX, minY, maxY);

        // Combos with a direct neighbour.
        if (canCombine(element, up1)) {
            // The swap is kept only when board.controller.findLinkBetween returns null for its two
            // cells; the same check guards every pattern below.
            SwapPair swap = new SwapPair(element, up1);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (canCombine(element, down1)) {
            SwapPair swap = new SwapPair(element, down1);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (canCombine(element, left1)) {
            SwapPair swap = new SwapPair(element, left1);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (canCombine(element, right1)) {
            SwapPair swap = new SwapPair(element, right1);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }

        // Swaps of two nearby tiles that would complete a match with this tile.
        if (areLinkable(element, left1) && areLinkable(element, up1) && areLinkable(element, left2Up) && isActive(leftUp) && isActive(left2Up)) {
            SwapPair swap = new SwapPair(leftUp, left2Up);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Same square, with the fourth tile moved down from leftUp2 (x-1,y+2) instead of sliding
        // in from the side.
        if (areLinkable(element, left1) && areLinkable(element, up1) && areLinkable(element, leftUp2) && isActive(leftUp) && isActive(leftUp2)) {
            SwapPair swap = new SwapPair(leftUp, leftUp2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Squares to the upper right, filled from right2Up or rightUp2.
        if (areLinkable(element, right1) && areLinkable(element, up1) && areLinkable(element, right2Up) && isActive(rightUp) && isActive(right2Up)) {
            SwapPair swap = new SwapPair(rightUp, right2Up);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right1) && areLinkable(element, up1) && areLinkable(element, rightUp2) && isActive(rightUp) && isActive(rightUp2)) {
            SwapPair swap = new SwapPair(rightUp, rightUp2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Squares to the lower left, filled from left2Down or leftDown2.
        if (areLinkable(element, left1) && areLinkable(element, down1) && areLinkable(element, left2Down) && isActive(leftDown) && isActive(left2Down)) {
            SwapPair swap = new SwapPair(leftDown, left2Down);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, left1) && areLinkable(element, down1) && areLinkable(element, leftDown2) && isActive(leftDown) && isActive(leftDown2)) {
            SwapPair swap = new SwapPair(leftDown, leftDown2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Squares to the lower right, filled from right2Down or rightDown2.
        if (areLinkable(element, right1) && areLinkable(element, down1) && areLinkable(element, right2Down) && isActive(rightDown) && isActive(right2Down)) {
            SwapPair swap = new SwapPair(rightDown, right2Down);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right1) && areLinkable(element, down1) && areLinkable(element, rightDown2) && isActive(rightDown) && isActive(rightDown2)) {
            SwapPair swap = new SwapPair(rightDown, rightDown2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Vertical line of three: the anchor and up1 match, and moving up3 down into up2 completes
        // it. Example: with the anchor at (4,1) and matches at (4,2) and (4,4), swapping (4,3)
        // with (4,4) lines up (4,1), (4,2) and (4,3).
        if (areLinkable(element, up1) && areLinkable(element, up3) && isActive(up2) && isActive(up3)) {
            SwapPair swap = new SwapPair(up2, up3);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Same line, with the third tile moved into up2 from its left (x-1,y+2), or in the next
        // pattern from its right.
        if (areLinkable(element, up1) && areLinkable(element, leftUp2) && isActive(up2) && isActive(leftUp2)) {
            SwapPair swap = new SwapPair(up2, leftUp2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, up1) && areLinkable(element, rightUp2) && isActive(up2) && isActive(rightUp2)) {
            SwapPair swap = new SwapPair(up2, rightUp2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Gap case: the anchor and up2 match, and sliding leftUp, or rightUp in the next pattern,
        // sideways into up1 fills the middle of the vertical line.
        if (areLinkable(element, up2) && areLinkable(element, leftUp) && isActive(up1) && isActive(leftUp)) {
            SwapPair swap = new SwapPair(up1, leftUp);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, up2) && areLinkable(element, rightUp) && isActive(up1) && isActive(rightUp)) {
            SwapPair swap = new SwapPair(up1, rightUp);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Mirror of the upward patterns for a line running down from the anchor.
        if (areLinkable(element, down1) && areLinkable(element, down3) && isActive(down2) && isActive(down3)) {
            SwapPair swap = new SwapPair(down2, down3);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, down1) && areLinkable(element, leftDown2) && isActive(down2) && isActive(leftDown2)) {
            SwapPair swap = new SwapPair(down2, leftDown2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, down1) && areLinkable(element, rightDown2) && isActive(down2) && isActive(rightDown2)) {
            SwapPair swap = new SwapPair(down2, rightDown2);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, down2) && areLinkable(element, leftDown) && isActive(down1) && isActive(leftDown)) {
            SwapPair swap = new SwapPair(down1, leftDown);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, down2) && areLinkable(element, rightDown) && isActive(down1) && isActive(rightDown)) {
            SwapPair swap = new SwapPair(down1, rightDown);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Horizontal line to the left: left3 slides into left2, or the tile above or below left2
        // moves into it, or leftUp or leftDown fills the gap at left1.
        if (areLinkable(element, left1) && areLinkable(element, left3) && isActive(left2) && isActive(left3)) {
            SwapPair swap = new SwapPair(left2, left3);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, left1) && areLinkable(element, left2Up) && isActive(left2) && isActive(left2Up)) {
            SwapPair swap = new SwapPair(left2, left2Up);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, left1) && areLinkable(element, left2Down) && isActive(left2) && isActive(left2Down)) {
            SwapPair swap = new SwapPair(left2, left2Down);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, left2) && areLinkable(element, leftUp) && isActive(left1) && isActive(leftUp)) {
            SwapPair swap = new SwapPair(left1, leftUp);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, left2) && areLinkable(element, leftDown) && isActive(left1) && isActive(leftDown)) {
            SwapPair swap = new SwapPair(left1, leftDown);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        // Mirror of the left-hand patterns for a line to the right of the anchor.
        if (areLinkable(element, right1) && areLinkable(element, right3) && isActive(right2) && isActive(right3)) {
            SwapPair swap = new SwapPair(right2, right3);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right1) && areLinkable(element, right2Up) && isActive(right2) && isActive(right2Up)) {
            SwapPair swap = new SwapPair(right2, right2Up);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right1) && areLinkable(element, right2Down) && isActive(right2) && isActive(right2Down)) {
            SwapPair swap = new SwapPair(right2, right2Down);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right2) && areLinkable(element, rightUp) && isActive(right1) && isActive(rightUp)) {
            SwapPair swap = new SwapPair(right1, rightUp);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        if (areLinkable(element, right2) && areLinkable(element, rightDown) && isActive(right1) && isActive(rightDown)) {
            SwapPair swap = new SwapPair(right1, rightDown);
            if (board.controller.findLinkBetween(swap.first.getGridX(), swap.first.getGridY(), swap.second.getGridX(), swap.second.getGridY()) == null) {
                result.add(swap);
            }
        }
        return result;
    }

    public List<List<Element>> collectSpecials(Map<GridPoint2, Element> grid, int minX, int maxX, int minY, int maxY) {
        // Every tile with magic (getMagic, not getFreeMagic) in the rect becomes its own
        // single-tile group, top row first and left to right within a row.
        List<List<Element>> specials = new ArrayList<>();
        for (int y = maxY - 1; y >= minY; y--) {
            for (int x = minX; x < maxX; x++) {
                Element element = grid.get(new GridPoint2(x, y));
                if (element != null && element.getMagic() != null) {
                    List<Element> special = new ArrayList<>();
                    special.add(element);
                    specials.add(special);
                }
            }
        }
        return specials;
    }

    public List<List<Element>> expandGroups(Map<GridPoint2, Element> grid, List<List<Element>> groups, int minX, int maxX, int minY, int maxY) {
        List<List<Element>> expanded = new ArrayList<>();
        // originals are the tiles already in the given groups; later steps use them to decide
        // which removals need a group of their own and which bomb-like tiles spread.
        List<Element> originals = flattenUnique(groups);
        Set<Element> allRemove = new HashSet<>();

        // The original groups pass through unchanged and come first in the result, while allRemove
        // gathers every tile that will go.
        for (List<Element> group : groups) {
            allRemove.addAll(group);
            expanded.add(group);
        }
        // Each original tile with free magic pulls in its targets, recursing through targets that
        // themselves carry free magic.
        for (List<Element> group : groups) {
            for (Element e : group) {
                if (e.getFreeMagic() != null) {
                    collectChainedTiles(grid, e, allRemove);
                }
            }
        }

        // Iterates a copy because addNeighborsInBounds adds to allRemove while the loop runs. Only
        // bomb-like tiles among the originals hit their neighbours, so one reached through a magic
        // chain does not spread here.
        for (Element e : new ArrayList<>(allRemove)) {
            if (e.isBombLike() && originals.contains(e)) {
                addNeighborsInBounds(grid, e, allRemove, minX, maxX, minY, maxY);
            }
        }

        // Each extra tile becomes a single-tile group after the originals. Example: for group
        // [A,B,C], where B's magic targets fallable D and E and D's magic targets fallable F, the
        // result is [A,B,C] followed by [D], [E] and [F]; the order of the single groups follows
        // HashSet iteration and is unspecified.
        for (Element remove : allRemove) {
            if (!originals.contains(remove)) {
                List<Element> g = new ArrayList<>();
                g.add(remove);
                expanded.add(g);
            }
        }
        return expanded;
    }

    public void addNeighborsInBounds(Map<GridPoint2, Element> grid, Element e, Set<Element> allRemove, int minX, int maxX, int minY, int maxY) {
        // Checks the four edge neighbours. A neighbour joins allRemove only inside the rect (minX
        // and minY inclusive, maxX and maxY exclusive) and only when its isHitByNeighbour accepts
        // e.
        int x = e.getGridX();
        int y = e.getGridY();

        Element top = grid.get(new GridPoint2(x, y + 1));
        if (y + 1 < maxY && top != null && top.isHitByNeighbour(e) && !allRemove.contains(top)) {
            allRemove.add(top);
        }

        Element bottom = grid.get(new GridPoint2(x, y - 1));
        if (y - 1 >= minY && bottom != null && bottom.isHitByNeighbour(e) && !allRemove.contains(bottom)) {
            allRemove.add(bottom);
        }

        Element left = grid.get(new GridPoint2(x - 1, y));
        if (x - 1 >= minX && left != null && left.isHitByNeighbour(e) && !allRemove.contains(left)) {
            allRemove.add(left);
        }

        Element right = grid.get(new GridPoint2(x + 1, y));
        if (x + 1 < maxX && right != null && right.isHitByNeighbour(e) && !allRemove.contains(right)) {
            allRemove.add(right);
        }
    }

    public void collectChainedTiles(Map<GridPoint2, Element> grid, Element source, Set<Element> allRemove) {
        // Nothing happens for a null source or one without free magic; the source itself is never
        // added here, because its caller already holds it in allRemove.
        if (source == null || source.getFreeMagic() == null) {
            return;
        }
        // Targets come from the magic's own findTargets over the whole grid map, not a rect; null
        // or an empty list means there is nothing to chain.
        List<GridPoint2> targets = source.getFreeMagic().findTargets(grid);
        if (targets == null || targets.size() <= 0) {
            return;
        }

        // A target joins only if it is fallable and not yet collected, and it is added before
        // recursing, so a tile reached through a chain is expanded once and cycles between magic
        // tiles end. Non-fallable targets neither join nor pass the chain on.
        for (GridPoint2 point : targets) {
            Element target = grid.get(point);
            if (target != null && target.isFallable() && !allRemove.contains(target)) {
                allRemove.add(target);
                if (target.getFreeMagic() != null) {
                    collectChainedTiles(grid, target, allRemove);
                }
            }
        }
    }

    /** Groups removed by swapping e1 with e2; swapping two magic tiles may upgrade their magic. */
    public List<List<Element>> resolveSwap(Map<GridPoint2, Element> grid, Element e1, Element e2, int minX, int maxX, int minY, int maxY) {
        List<List<Element>> result = new ArrayList<>();

        // Both tiles carry free magic: the pair fires together as one group, and some type pairs
        // first rewrite the magic of one or both tiles in place.
        if (e1.getFreeMagic() != null && e2.getFreeMagic() != null) {
            List<Element> group1 = new ArrayList<>();
            group1.add(e1);
            group1.add(e2);
            result.add(group1);

            // Two horizontals swapped within one row leave e1 vertical, so the pair ends up as one
            // horizontal and one vertical. Two horizontals in different rows match no branch and
            // keep their magic.
            if (e1.getFreeMagic().getMagicType() == MagicType.horizontal && e2.getFreeMagic().getMagicType() == MagicType.horizontal && e1.getGridY() == e2.getGridY()) {
                e1.setMagic(MagicFactory.createMagic(MagicType.vertical));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.vertical && e2.getFreeMagic().getMagicType() == MagicType.vertical && e1.getGridX() == e2.getGridX()) {
                e1.setMagic(MagicFactory.createMagic(MagicType.horizontal));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.horizontal && e2.getFreeMagic().getMagicType() == MagicType.grid) {
                e1.setMagic(null);
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.grid && e2.getFreeMagic().getMagicType() == MagicType.horizontal) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.vertical && e2.getFreeMagic().getMagicType() == MagicType.grid) {
                e1.setMagic(null);
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.grid && e2.getFreeMagic().getMagicType() == MagicType.vertical) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.horizontal && e2.getFreeMagic().getMagicType() == MagicType.cross) {
                e1.setMagic(null);
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.cross && e2.getFreeMagic().getMagicType() == MagicType.horizontal) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.vertical && e2.getFreeMagic().getMagicType() == MagicType.cross) {
                e1.setMagic(null);
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.cross && e2.getFreeMagic().getMagicType() == MagicType.vertical) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.grid && e2.getFreeMagic().getMagicType() == MagicType.cross) {
                e1.setMagic(null);
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.cross && e2.getFreeMagic().getMagicType() == MagicType.grid) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.grid && e2.getFreeMagic().getMagicType() == MagicType.grid) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigGrid));
                e2.setMagic(MagicFactory.createMagic(MagicType.bigGrid));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.cross && e2.getFreeMagic().getMagicType() == MagicType.cross) {
                e1.setMagic(MagicFactory.createMagic(MagicType.bigCross));
                e2.setMagic(MagicFactory.createMagic(MagicType.bigCross));
            } else if (e1.getFreeMagic().getMagicType() == MagicType.same && e2.getFreeMagic().getMagicType() == MagicType.same) {
                e1.setMagic(MagicFactory.createMagic(MagicType.clear));
                e2.setMagic(null);
            } else if (e1.getFreeMagic().getMagicType() == MagicType.same) {
                ((SameColorMagic) e1.getFreeMagic()).setTargetElement(e2.getElementType());
                // The same-colour tile has just been pointed at e2's colour, and the cast needs
                // any magic of type same to be a SameColorMagic. Every tile of that colour inside
                // the visible board now gets a new magic of e2's type.
                List<Element> changingTiles = findTilesOfTypeIn(grid, e2.getElementType());
                if (changingTiles != null && changingTiles.size() > 0) {
                    for (Element tile : changingTiles) {
                        tile.setMagic(MagicFactory.createMagic(e2.getFreeMagic().getMagicType()));
                    }
                }
                // The pair group built earlier is discarded: only the same-colour tile is returned
                // as a group, and the converted tiles are not listed.
                result = new ArrayList<>();
                List<Element> group = new ArrayList<>();
                group.add(e1);
                result.add(group);
                return result;
            } else if (e2.getFreeMagic().getMagicType() == MagicType.same) {
                ((SameColorMagic) e2.getFreeMagic()).setTargetElement(e1.getElementType());
                // Mirror case with e2 as the same-colour tile and e1 supplying colour and magic
                // type.
                List<Element> changingTiles = findTilesOfTypeIn(grid, e1.getElementType());
                if (changingTiles != null && changingTiles.size() > 0) {
                    for (Element tile : changingTiles) {
                        tile.setMagic(MagicFactory.createMagic(e1.getFreeMagic().getMagicType()));
                    }
                }
                result = new ArrayList<>();
                List<Element> group = new ArrayList<>();
                group.add(e2);
                result.add(group);
                return result;
            }
        } else if (e1.getFreeMagic() != null && e1.getFreeMagic().getMagicType() == MagicType.same) {
            ((SameColorMagic) e1.getFreeMagic()).setTargetElement(e2.getElementType());
            // Here only e1 has free magic and it is same-colour: it takes e2's colour as its
            // target and fires alone, and e2 is not in the result.
            List<Element> group = new ArrayList<>();
            group.add(e1);
            result.add(group);
            return result;
        } else if (e2.getFreeMagic() != null && e2.getFreeMagic().getMagicType() == MagicType.same) {
            ((SameColorMagic) e2.getFreeMagic()).setTargetElement(e1.getElementType());
            // Mirror case with e2 as the lone same-colour tile.
            List<Element> group = new ArrayList<>();
            group.add(e2);
            result.add(group);
            return result;
        } else {
            // No same-colour tile and not both magic: ordinary match shapes are taken around each
            // tile at its current coordinates in grid. A null or empty shape is left out, so the
            // result can be empty.
            List<Element> group1 = collectMatchShape(grid, e1, minX, maxX, minY, maxY);
            List<Element> group2 = collectMatchShape(grid, e2, minX, maxX, minY, maxY);
            if (isNotEmpty(group1)) {
                result.add(group1);
            }
            if (isNotEmpty(group2)) {
                result.add(group2);
            }
        }
        // Magic pairs that match no branch above, for example help with cross, reach here with
        // their magic unchanged and the single group [e1, e2].
        return result;
    }

    /**
     * Board-wide match groups over the visible board; a group contained in another group is dropped.
     * @param minX inclusive left of the rect used for neighbour lookups
     * @param maxX exclusive right of the rect used for neighbour lookups
     * @param minY inclusive bottom of the rect used for neighbour lookups
     * @param maxY exclusive top of the rect used for neighbour lookups
     */
    public List<List<Element>> collectGroups(Map<GridPoint2, Element> cells, int minX, int maxX, int minY, int maxY) {
        List<List<Element>> result = new ArrayList<>();
        List<TileGroup<Element>> candidateGroups = new ArrayList<>();
        // The outer scan covers the visible board rather than the rect, and each fixed tile
        // contributes the shape collectMatchShape finds around it. The same match is usually found
        // from several of its tiles, which removeSubsetGroups then collapses.
        for (int y = board.minY; y < board.visibleHeight; y++) {
            for (int x = board.minX; x < board.visibleWidth; x++) {
                Element e = cells.get(new GridPoint2(x, y));
                if (e == null || !e.isFixed()) {
                    continue;
                }
                List<Element> group = collectMatchShape(cells, e, minX, maxX, minY, maxY);
                if (group != null && group.size() > 0) {
                    candidateGroups.add(new TileGroup<>(group));
                }
            }
        }
        // Example: a line at (0,0), (1,0) and (2,0) yields the same three tiles from each cell.
        // The pass for (0,0) removes its group because (1,0)'s contains it, the pass for (1,0)
        // loses to (2,0), and only (2,0)'s group survives. Overlapping groups that are not subsets
        // both remain.
        if (candidateGroups.size() > 0) {
            for (TileGroup<Element> tt : candidateGroups) {
                removeSubsetGroups(candidateGroups, tt);
            }
        }
        for (TileGroup<Element> tt : candidateGroups) {
            if (!tt.removed) {
                result.add(tt.tiles);
            }
        }
        return result;
    }

    private void removeSubsetGroups(List<TileGroup<Element>> all, TileGroup<Element> current) {
        // Compares current with every live group by identity, since TileGroup uses Object.equals.
        // current is dropped as soon as some other group contains all its tiles; otherwise any
        // group it fully contains is dropped. Of two identical groups, the one processed first as
        // current is removed.
        for (TileGroup<Element> tt : all) {
            if (!tt.removed && !current.removed && !tt.equals(current)) {
                if (tt.tiles.containsAll(current.tiles)) {
                    current.removed = true;
                } else if (current.tiles.containsAll(tt.tiles)) {
                    tt.removed = true;
                }
            }
        }
    }

    public static boolean allInSameRow(List<Element> group) {
        // Reads group.get(0), so an empty group throws; createMatchResult calls it only with four
        // or more tiles.
        int y = group.get(0).getGridY();
        for (Element element : group) {
            if (y != element.getGridY()) {
                return false;
            }
        }
        return true;
    }

    public static boolean allInSameColumn(List<Element> group) {
        // Same precondition as allInSameRow: the group must not be empty.
        int x = group.get(0).getGridX();
        for (Element element : group) {
            if (x != element.getGridX()) {
                return false;
            }
        }
        return true;
    }

    public static boolean formsSquare(List<Element> group) {
        // Builds the group's bounding box, and the test is a span of exactly three columns and
        // three rows. Example: a T of five around (3,3) covers x 2..4 and y 3..5 and passes, and
        // so does an L of five, while a 2x2 square plus one tile spans only two cells in one
        // direction and fails.
        int maxX = Integer.MIN_VALUE, minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;

        for (Element element : group) {
            if (element.getGridX() < minX) {
                minX = element.getGridX();
            }
            if (element.getGridX() > maxX) {
                maxX = element.getGridX();
            }
            if (element.getGridY() < minY) {
                minY = element.getGridY();
            }
            if (element.getGridY() > maxY) {
                maxY = element.getGridY();
            }
        }
        return maxX - minX == 2 && maxY - minY == 2;
    }

    /** Pick up to {@code howMany} random fixed, unlocked {@link MagicTile}s without magic. */
    public List<Element> pickRandomTiles(int howMany) {
        // null means nothing is excluded.
        return pickRandomTilesExcept(howMany, null);
    }

    /** Same as {@link #pickRandomTiles} but skips any element contained in {@code excludeElements}. */
    public List<Element> pickRandomTilesExcept(int howMany, List<Element> excludeElements) {
        // Candidates are visible tiles that are MagicTile instances, fixed, unlocked and without
        // magic; the exclusion list is checked with contains, that is, by equals.
        List<Element> result = new ArrayList<>();
        Array<Element> candidates = new Array<>();
        for (int y = board.minY; y < board.visibleHeight; y++) {
            for (int x = board.minX; x < board.visibleWidth; x++) {
                Element element = board.getCell(x, y);
                if (element == null || element.getMagic() != null) {
                    continue;
                }
                if (!(element instanceof MagicTile) || !element.isFixed() || element.getLock() != null) {
                    continue;
                }
                if (excludeElements != null && excludeElements.contains(element)) {
                    continue;
                }
                candidates.add(element);
            }
        }
        // libGDX Array.shuffle puts the candidates in random order, and then the first howMany are
        // taken: fewer if there are not enough, none if howMany is zero or negative.
        if (candidates.size > 0) {
            candidates.shuffle();
        }
        for (int i = 0; i < candidates.size && i < howMany; i++) {
            result.add(candidates.get(i));
        }
        return result;
    }

    /** Find tiles of kind across the visible board. */
    public List<Element> findTilesOfType(ElementType type) {
        return findTilesByCode(type.code);
    }

    /** Find tiles of kind in the given cells, inside the visible board area. */
    public List<Element> findTilesOfTypeIn(Map<GridPoint2, Element> cells, ElementType type) {
        // The area is the visible board whatever map is passed; resolveSwap uses this to find the
        // tiles it converts.
        return findTilesByCodeIn(cells, type.code, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
    }

    /** Find tiles of kind code across the visible board. */
    public List<Element> findTilesByCode(String code) {
        return findTilesByCodeIn(board.cells, code, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
    }

    /** Find tiles of kind code inside the given rect. */
    public List<Element> findTilesByCodeIn(Map<GridPoint2, Element> cells, String code, int minX, int maxX, int minY, int maxY) {
        List<Element> result = new ArrayList<>();
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                Element element = cells.get(new GridPoint2(x, y));
                if (element == null) {
                    continue;
                }
                // Tiles are compared by the kind's code string with String.equals, scanning row by
                // row from minY.
                if (element.getElementKind().code.equals(code)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /** Find tiles by class across the visible board. */
    public List<Element> findTilesByClass(Class<?> clazz) {
        return findTilesByClassIn(board.cells, clazz, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
    }

    /** Find tiles by class inside the given rect. */
    public List<Element> findTilesByClassIn(Map<GridPoint2, Element> cells, Class<?> clazz, int minX, int maxX, int minY, int maxY) {
        List<Element> result = new ArrayList<>();
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                Element element = cells.get(new GridPoint2(x, y));
                if (element == null) {
                    continue;
                }
                // Exact class equality, so instances of subclasses of clazz are not returned.
                if (element.getClass().equals(clazz)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    public static boolean isFreeTile(Element element) {
        // Free means no magic and no bomb; pickMoveIndex only hands new magic to such tiles.
        return element != null && element.getMagic() == null && element.getBomb() == null;
    }

    /**
     * Picks the tile of a group that receives the resulting magic: a free tile (no magic, no bomb) at
     * {@link BoardState#selectedPoint} or {@link BoardState#targetPoint} if there is one, else a random free tile.
     * @return index into {@code moves} or -1
     */
    public int pickMoveIndex(List<Element> moves) {
        // Priority: free tiles at the swapped cells.
        if (board.selectedPoint != null && board.targetPoint != null) {
            // Returns the first listed free tile that sits on either swapped cell; this pass runs
            // only when both points are set.
            for (int i = 0; i < moves.size(); i++) {
                Element e = moves.get(i);
                if ((e.getGridX() == board.selectedPoint.x && e.getGridY() == board.selectedPoint.y)
                        || (e.getGridX() == board.targetPoint.x && e.getGridY() == board.targetPoint.y)) {
                    if (isFreeTile(e)) {
                        return i;
                    }
                }
            }
        }
        // Otherwise any free tile of the group.
        List<Integer> normal = new ArrayList<>();
        for (int i = 0; i < moves.size(); i++) {
            Element e = moves.get(i);
            if (isFreeTile(e)) {
                normal.add(i);
            }
        }
        if (normal.size() > 0) {
            // MathUtils.random(int, int) includes both ends, so any entry of normal can be chosen.
            // Example: free tiles at indexes 1 and 3 give 1 or 3, and with no free tile the result
            // is -1.
            return normal.get(MathUtils.random(0, normal.size() - 1));
        }
        return -1;
    }

    /** Flatten group candidates and dedupe repeated element identities. */
    public static List<Element> flattenUnique(List<List<Element>> groups) {
        // Keeps the order of first appearance; contains makes this quadratic in the number of
        // tiles.
        List<Element> result = new ArrayList<>();
        for (List<Element> group : groups) {
            for (Element e : group) {
                if (!result.contains(e)) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    /** Edge-only adjacency of two grid points. */
    public static boolean areAdjacent(GridPoint2 a, GridPoint2 b) {
        // Diagonal or identical points are not adjacent: (2,3) and (3,3) are, while (2,3) and
        // (3,4) are not.
        return (a.x == b.x && Math.abs(a.y - b.y) == 1) || (a.y == b.y && Math.abs(a.x - b.x) == 1);
    }

    /**
     * Decides which tile of a matched group gets the resulting magic and of which type.
     * Two help tiles: both are wiped, no new magic. Size 4: all in one row is vertical, all in one column
     * is horizontal, else help. Size 5: a line is same, a 3x3 square is grid, else help. Larger groups make a cross.
     * Groups of fewer than 2 or exactly 3 tiles give null.
     */
    public TileSpec createMatchResult(List<Element> freeTiles) {
        if (freeTiles.size() < 2 || freeTiles.size() == 3) {
            return null;
        }
        MagicType magicType = null;
        Element max = null;
        boolean wipe = false;
        if (freeTiles.size() == 2) {
            // two help tiles matched with each other
            Element element0 = freeTiles.get(0);
            Element element1 = freeTiles.get(1);
            // The help test uses getMagic, not getFreeMagic. When both tiles are help, the result
            // names element0 with no magic type and consumed set; anything else returns null.
            max = element0;
            if (element0 != null && element0.getMagic() != null && element0.getMagic().getMagicType() == MagicType.help) {
                if (element1 != null && element1.getMagic() != null && element1.getMagic().getMagicType() == MagicType.help) {
                    wipe = true;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // For four or more tiles the receiving tile comes from pickMoveIndex; if none is free,
            // no magic is created at all.
            int target = pickMoveIndex(freeTiles);
            if (target < 0) {
                return null;
            }
            max = freeTiles.get(target);
            // Example: four tiles in row y=5 give vertical magic and four in one column give
            // horizontal, while a 2x2 square from collectMatchShape gives help.
            if (freeTiles.size() == 4) {
                if (allInSameRow(freeTiles)) {
                    magicType = MagicType.vertical;
                } else if (allInSameColumn(freeTiles)) {
                    magicType = MagicType.horizontal;
                } else {
                    magicType = MagicType.help;
                }
            } else if (freeTiles.size() == 5) {
                // With five tiles, a straight line gives same, a T or L passes formsSquare and
                // gives grid, and a 2x2 square plus one tile gives help.
                if (allInSameRow(freeTiles) || allInSameColumn(freeTiles)) {
                    magicType = MagicType.same;
                } else if (formsSquare(freeTiles)) {
                    magicType = MagicType.grid;
                } else {
                    magicType = MagicType.help;
                }
            } else {
                // Six or more tiles, such as a T with both bar extensions, give cross.
                magicType = MagicType.cross;
            }
        }
        // element is left null in every case here, and consumed is true only for the two-help
        // case.
        TileSpec result = new TileSpec();
        result.tile = max;
        result.magic = magicType;
        result.element = null;
        result.consumed = wipe;
        return result;
    }

    public boolean isCellBlocked(int x, int y) {
        // A layout tile at the cell blocks it outright. Otherwise, for example, height 12 with
        // visibleHeight 9 blocks row 8 only, and a board of height 9 or less never blocks a row
        // this way.
        if (board.boardLayout.hasTile(x, y)) {
            return true;
        }
        // the last visible row is blocked while a board taller than 9 rows is only partly visible
        return board.height > 9 && board.visibleHeight < board.height && y == board.visibleHeight - 1;
    }

    /**
     * The Fence in {@link BoardState#cellEffects} connecting (x1,y1) and (x2,y2), in either direction, or null.
     */
    public Fence findLinkBetween(int x1, int y1, int x2, int y2) {
        // null cellEffects means there are no fences at all.
        List<Fence> effects = board.cellEffects;
        if (effects == null) {
            return null;
        }
        // Returns the first fence, in cellEffects order, that joins the two cells in either
        // orientation.
        for (Fence fence : effects) {
            if ((fence.getCellA().x == x1 && fence.getCellA().y == y1 && fence.getCellB().x == x2 && fence.getCellB().y == y2)
                    || (fence.getCellB().x == x1 && fence.getCellB().y == y1 && fence.getCellA().x == x2 && fence.getCellA().y == y2)) {
                return fence;
            }
        }
        return null;
    }

    /** Fences touching any of the tiles, excluding those with unlimited remaining hits. */
    public List<Fence> findLinksForTiles(List<Element> tiles) {
        // Returns null rather than an empty list when cellEffects is null; otherwise a list,
        // possibly empty.
        if (board.cellEffects == null) {
            return null;
        }
        List<Fence> array = new ArrayList<>();
        for (Element e : tiles) {
            List<Fence> links = findLinksForTile(e);
            if (links != null && links.size() > 0) {
                for (Fence frame : links) {
                    // Fences whose remaining hits equal Integer.MAX_VALUE are skipped, and a fence
                    // touching two of the tiles is listed once.
                    if (frame.getRemainingHits() != Integer.MAX_VALUE && !array.contains(frame)) {
                        array.add(frame);
                    }
                }
            }
        }
        return array;
    }

    /** Fences touching the cell of a given tile. Reads board.cellEffects (see findLinkBetween). */
    public List<Fence> findLinksForTile(Element element) {
        // A fence matches when either of its two cells equals the tile's grid cell; repeats in
        // cellEffects collapse through contains.
        List<Fence> effects = board.cellEffects;
        if (effects == null) {
            return null;
        }
        List<Fence> array = new ArrayList<>();
        for (Fence frame : effects) {
            if (((frame.getCellA().x == element.getGridX() && frame.getCellA().y == element.getGridY())
                    || (frame.getCellB().x == element.getGridX() && frame.getCellB().y == element.getGridY()))
                    && !array.contains(frame)) {
                array.add(frame);
            }
        }
        return array;
    }
}
