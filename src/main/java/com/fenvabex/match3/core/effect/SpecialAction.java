/*
 * Base chain item for board effects. Each subclass stores a priority (by default one of the
 * constants here), works on the shared board state through game, level and eventController, and
 * either dispatches the chain to the next item or takes over the flow itself. The default handle
 * simply passes on, and pickTargets pairs source elements with distinct random neighbours.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.listener.TileListener;
import com.fenvabex.match3.core.enums.Direction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialAction extends PriorityItem{

    public static int FLUSH_TYPE = 1;

    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;
    public static int TYPE_FIVE = 5;
    public static int TYPE_SIX = 6;
    public static int TYPE_SEVEN = 7;

    public static int CLEAR_BOMB_TYPE=10;
    public static int TYPE_FIFTEEN =15;
    public static int TYPE_TWENTY =20;
    public static int TYPE_TWENTY_FIVE =25;
    public static int TYPE_THIRTY =30;
    public static int TYPE_THIRTY_FIVE=35;
    public static int TYPE_FORTY =40;
    public static int TYPE_FIFTY =50;

    public static int MAP_FIND_TYPE=68;
    public static int TYPE_SIXTY_NINE=69;
    public static int FIND_GOLDS_TYPE=70;
    public static int CHICK_HOME_TYPE=55;

    public static int VALUE_1000=1000;
    public static int VALUE_1010=1010;
    public static int VALUE_1020=1020;
    public static int VALUE_1030=1030;
    public static int VALUE_1040=1040;
    public static int VALUE_1050=1050;
    public static int VALUE_100000=100000;

    /**
     * Shared with every subclass: level is the board's model and eventController is its input
     * handler, both fixed at construction.
     */
    public GameBoard game;
    public BoardState level;
    public TileListener eventController;


    public SpecialAction(GameBoard game){
        this.game=game;
        this.level=game.model;
        this.eventController=game.inputHandler;
    }


    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        chain.dispatch(params);
    }



    /**
     * For each source, gathers the top, bottom, left and right neighbours that the filter accepts,
     * picks one at random, and records it in excluded and in the result. Sources with no accepted
     * neighbour are left out of the map. Example: if sources A and B both touch C and A picks C, a
     * filter that rejects elements in used steers B to another neighbour or leaves B out.
     */
    protected Map<Element, Element> pickTargets(List<Element> sourceList, CellFilter filter) {
        Map<Element, Element> result = new HashMap<Element, Element>(4);
        List<Element> excluded = new ArrayList<Element>(4);
        Array<Element> neighborList = new Array<Element>(4);
        for(Element es : sourceList) {
            neighborList.clear();

            Element et = es.getNeighbor(Direction.top);
            Element eb = es.getNeighbor(Direction.bottom);
            Element el = es.getNeighbor(Direction.left);
            Element er = es.getNeighbor(Direction.right);


            // The filter receives each neighbour unchecked, so any null handling is up to it.
            if(filter.accept(et, excluded)) {
                neighborList.add(et);
            }
            if(filter.accept(eb, excluded)) {
                neighborList.add(eb);
            }
            if(filter.accept(el, excluded)) {
                neighborList.add(el);
            }
            if(filter.accept(er, excluded)) {
                neighborList.add(er);
            }

            if(neighborList.size > 0) {
                Element target = neighborList.random();
                //remember the chosen target so the filter can skip it for the following sources.
                excluded.add(target);
                result.put(es, target);
            }
        }
        return result;
    }


    /**
     * Decides whether a neighbour may become a target; used holds the targets already picked in
     * the current pickTargets call.
     */
    public interface CellFilter {
        boolean accept(Element c, List<Element> used);
    }
}
