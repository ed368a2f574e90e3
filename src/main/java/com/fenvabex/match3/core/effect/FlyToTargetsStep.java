/*
 * Sends each pending flying actor on the board to a chosen board element and schedules those
 * elements for clearing. handle pairs level.actors with targets from pickRandomElements, which
 * ranks every targetable visible cell with the inner Candidate score, so tiles that help the
 * current pass condition and tiles carrying stronger magic come first. Each paired actor is
 * replaced by a particle actor running the EleHelperFly action, and unpaired actors are removed.
 * After a fixed 1.2 s delay, input is re-enabled, one single-element group per target goes into
 * level.columnCells and dropping is switched back on. On that path the chain itself is not
 * dispatched.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.DurationUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.key.KeyGame;
import com.fenvabex.match3.core.obstacle.Blocker;
import com.fenvabex.match3.core.obstacle.GoldTile;
import com.fenvabex.match3.core.obstacle.KeyTile;
import com.fenvabex.match3.core.obstacle.StepElement;
import com.fenvabex.match3.core.obstacle.TargetTile;
import com.fenvabex.match3.core.obstacle.WalkerTile;
import com.fenvabex.match3.core.ui.widget.ParticleActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 飞向目标步骤
 * 1. 收集待飞向目标的图块
 * 2. 生成目标列表并分配图块
 * 3. 播放飞行特效并延时后触发检查
 */
public class FlyToTargetsStep extends SpecialAction{

    public FlyToTargetsStep(GameBoard level) {

        this(level,TYPE_FIVE);
    }

    public FlyToTargetsStep(GameBoard level,int priority) {
        super(level);
        this.priority = priority;
    }

    @Override
    public void handle(final Map<String,Object> params, final Chain chain) {

        // With no flying actors there is nothing to pair, so the chain continues at once.
        if(level.actors.size()<=0){
            chain.dispatch(params);
            return;
        }

        //生成目标列表，只针对飞行道具
        Map<Actor,Element> targetList = pairTargets(level.actors);
        // pairTargets returns an empty map when no visible cell is targetable. In that case every
        // actor is taken off the stage and the list is emptied before the chain continues, so none
        // stays on screen.
        if(targetList==null||targetList.size()<1){
            for (Actor actor : level.actors) {
                actor.remove();
            }
            level.actors.clear();

            chain.dispatch(params);
            return;
        }

        //禁用点击
        level.inputEnabled = false;

        // One list per target, each holding just that element. These become level.columnCells once
        // the delay ends.
        final List<List<Element>> groups = new ArrayList<>();

        // Iterating the map's key set lets level.actors shrink inside the loop without disturbing
        // the iteration, and HashMap order is arbitrary. The cast assumes every flying actor is a
        // SpineActor.
        for (Actor actor : targetList.keySet()) {
            final Element ele = targetList.get(actor);
            //播放特效 
            flyElementToTile((SpineActor)actor, ele);

            List<Element> group = new ArrayList<>();
            group.add(ele);
            groups.add(group);

            level.actors.remove(actor);
        }

        // Anything left had no target because fewer targetable cells than actors were found. For
        // example, 4 actors and 3 candidates leave one actor, which is removed here.
        if(level.actors.size()>0){
            for (Actor actor : level.actors) {
                actor.remove();
            }
            level.actors.clear();
        }

        // The fixed 1.2 s wait is longer than the 1 s upper clamp of computeFlyDuration.
        game.addAction(Actions.delay(1.2f,Actions.run(new Runnable() {
            @Override
            public void run() {
                level.inputEnabled = true;
                //消除检查
                level.turnCount = priority;
                // The groups are stored before dropping is re-enabled, and turnCount takes this
                // step's priority.
                level.columnCells = groups;
                game.setDropEnabled(true);
            }
        })));
    }

    /**
     * Pairs actors and targets by index: actor i gets target i, stopping at the shorter list. A
     * board with fewer candidates than actors therefore leaves the trailing actors unpaired.
     */
    private Map<Actor,Element> pairTargets(List<Actor> actors) {
        Map<Actor,Element> candidates = new HashMap<>();
        // 按数量匹配目标
        List<Element> targets = pickRandomElements(actors.size());
        if(targets!=null&&targets.size()>0){
            for(int i = 0;i<targets.size()&&i<actors.size();i++){
                candidates.put(actors.get(i),targets.get(i));
            }
        }
        
        return candidates;
    }

    /**
     * Returns at most size elements, taken from the highest-scoring targetable cells in rows minY
     * to visibleHeight-1 and columns minX to visibleWidth-1. If no cell qualifies, the list is
     * empty.
     */
    public List<Element> pickRandomElements(int size){

        List<Element> eles = new ArrayList<>();
        List<Candidate> candidates = new ArrayList<>();

        for(int row=level.minY;row<level.visibleHeight;row++){
            for(int col=level.minX;col<level.visibleWidth;col++){
                Element ele = level.getCell(col,row);
                if(!isTargetable(ele)) continue;
                candidates.add(new Candidate(ele));
            }
        }

        // Shuffle first, then a stable sort by descending score. Candidates with equal scores keep
        // their shuffled order, so ties are broken at random while higher scores come first.
        Collections.shuffle(candidates);
        Collections.sort(candidates);

        for(int i=0;i<candidates.size()&&i<size;i++){
            Candidate candidate = candidates.get(i);
            eles.add(candidate.element);
        }
        
        return eles;
    }

    /**
     * 判断目标块是否合规。
     *
     * 1. 元素不能为空，且不能是清除炸弹类型。
     * 2. 道具不能为援助类型。
     * 3. 元素必须是可以下落的。
     *
     * 如果1-3项中任意一项不满足，则返回false。
     *
     * @param ele 待判断的元素
     * @return 合规返回true，不合规返回false
     */
    private boolean isTargetable(Element ele){
        //目 标 块需满足几个条件：
        if(ele == null || ele.type == ElementType.clearBomb) return false;//去掉清除道具

        // Elements holding help magic are excluded, as are clearBomb elements and any element that
        // cannot fall.
        if(ele.getMagic()!=null&&ele.getMagic().getMagicType()==MagicType.help) return false;

        if(ele==null||!ele.isFallable()) return false;
        return true;
    }

    /**
     * Removes the SpineActor and puts a ParticleActor built from it at the same position. The
     * named action then carries it to the target's point (39,39) in local space, converted to
     * stage coordinates.
     */
    private void flyElementToTile(final SpineActor actor,final Element node){

        final Vector2 targetPositionInStage = node.localToStageCoordinates(new Vector2(39, 39));

        Vector2 start = new Vector2(actor.getX(),actor.getY());
        Vector2 end = new Vector2(node.getX(),node.getY());

        // start and end only feed the timing; the destination handed to the action is
        // targetPositionInStage.
        float duration = computeFlyDuration(start,end);

        final float bx = actor.getX();
        final float by = actor.getY();

        actor.remove();

        final ParticleActor particleActor = new ParticleActor(actor);
        AnimatedActor goldActor = new AnimatedActor(new ParticlePoolManager.AnimationSource("stepTail"+ actor.getVariant()));

        ParticleEffect particleEffect = goldActor.getEffect();
        particleEffect.start();

        //启动动画
        particleActor.setParticles(particleEffect);
        particleActor.setParticlesEnabled(true);
        particleActor.setPosition(bx,by);


        game.getStage().addActor(particleActor);

        // Parameters for EleHelperFly: bmt.* holds the destination and total time, st1 and st2
        // each get half of it, and r.runnable plays the original actor's one-shot explode
        // animation.
        Map<String,Object> params = new HashMap<>();
        params.put("bmt.x",targetPositionInStage.x);
        params.put("bmt.y",targetPositionInStage.y);
        params.put("bmt.duration",duration);
        float dur =duration/2;
        params.put("st1.duration",dur);
        params.put("st2.duration",dur);
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                actor.playAnimation("explode", false);
            }
        });
        ActorUtils.addActionWithParams(particleActor,"EleHelperFly",params);

    }

    /**
     * Gets the time from DurationUtils at a rate of 500 and clamps it to the range 0.5 to 1 s. A
     * raw 0.3 becomes 0.5, 1.4 becomes 1, and 0.8 is kept.
     */
    private float computeFlyDuration(Vector2 start,Vector2 end){
        //计算持续时间
        float distance = DurationUtils.getMoveDuration(start.x,start.y,end.x,end.y,500.0f);
        if(distance<0.5f){
            distance = 0.5f;
        }else if(distance>1f){
            distance = 1f;
        }
        return distance;
    }

    /**
     * 找到小鸡可移动时对应的目标点
     */
    private GridPoint2 findTakeHomeTarget(){
        // Returns the grid point the chick's move flow points at, or null when there is no chick
        // or no flow starts at its cell.
        WalkerTile chick = findChick();
        if(chick !=null) {
            MoveFlow moveFlow = level.progress.getFlow(new GridPoint2(chick.getPosition().x,chick.getPosition().y));
            if (moveFlow != null) {
                //鸡移动的方向就是需要消除块的位置
                return new GridPoint2(moveFlow.point.x,moveFlow.point.y);
            }
        }
        return null;
    }

    /**
     * 在游戏里找到一只小鸡
     */
    private WalkerTile findChick(){

        // Only the first chick found is used, and the cast assumes chick-coded tiles are
        // WalkerTiles.
        List<Element> result = level.controller.findTilesByCodeIn(level.cells, ElementType.chick.code, 0,level.width,0, level.visibleHeight);
        if(result.size()>0){
            return (WalkerTile)result.get(0);
        }
        return null;
    }

    /**
     * Ranking record for one element, using a raw Comparable whose compareTo orders candidates by
     * descending score.
     */
    class Candidate implements Comparable{
        Element element;
        int score;

        @Override
        public int compareTo(Object o) {
            return compareScore((Candidate)o);
        }

        /**
         * Every candidate starts at 10, so scores run from 10 for a plain tile up to 140 for a
         * worth target carrying same magic.
         */
        public Candidate(Element element){
            this.element = element;
            this.score = 10;
            applyBonuses();
        }

        /**
         * The reversed subtraction gives descending order: 130 against 10 yields -120, placing the
         * 130 first.
         */
        public int compareScore(Candidate c2){
            return c2.score - this.score;
        }

        /**
         * Adds 100 for a worth target, plus a fixed bonus by magic type: 15 for horizontal or
         * vertical, 20 for grid, 25 for cross and 30 for same. Other magic types add nothing.
         */
        public void applyBonuses(){

            if(isWorthTarget(element)){

                score +=100;
            }

            Magic m = element.getMagic();
            if(m!=null){

                if(m.getMagicType()==MagicType.horizontal|| m.getMagicType()==MagicType.vertical){
                    score+=15;
                }else if(m.getMagicType()==MagicType.grid){
                    score+=20;
                }else if(m.getMagicType()==MagicType.cross){
                    score+=25;
                }else if(m.getMagicType()==MagicType.same){
                    score+=30;
                }
            }

        }
        /**
         * 优先选择有助于通关的目标
         */
        public boolean isWorthTarget(Element element){

            // For takeHome, suppose the cell the chick is heading into holds an element that
            // cannot move and is not a Blocker. Then only that element and KeyTiles count as
            // worth; otherwise the door check below decides.
            if(level.passCondition.getPassConditionType()== PassConditionType.takeHome){
                //找到小鸡旁的目标点，并且可以移动的话优先加入target列表
                GridPoint2 takeHomeTarget = findTakeHomeTarget();
                if(takeHomeTarget!=null){
                    Element nextTarget = level.getCell(takeHomeTarget.x,takeHomeTarget.y);
                    if(nextTarget!=null&&!nextTarget.isMovable()&&!(nextTarget instanceof Blocker)){
                        if(nextTarget.equals(element)){
                            return true;
                        }
                        //当优先目标块锁住时，优先消除钥匙块
                        if(element instanceof KeyTile){
                            return true;
                        }else{//除此以外所有块都不再mark
                            return false;
                        }
                    }
                }

                //解锁逻辑
                boolean doorOpenned = false;
                //解锁，门打开
                if(level.width>9){
                    // Only boards wider than 9 read the door, and the cast assumes the game is a
                    // KeyGame there. A positive countdown counts as an open door, which makes
                    // KeyTiles worth as well as StepElements.
                    TargetTile door = ((KeyGame)game).doorIn;
                    if(door!=null&&door.getCountdown()>0){
                        doorOpenned = true;
                    }
                }

                if(doorOpenned){ //已开门
                    if(element instanceof StepElement||element instanceof KeyTile){
                        return true;
                    }
                }else{ //未开门,
                    if(element instanceof StepElement){ //优先消除道具
                        return true;
                    }
                }

            }else if(level.passCondition.getPassConditionType()== PassConditionType.findGolds){

                if(element instanceof GoldTile){
                    return true;
                }
            }else if(level.passCondition.getPassConditionType() == PassConditionType.findMaps){
                //遮罩类匹配
                IceTile ice = level.getElementInLayer(element.getGridX(),element.getGridY(),"tiles");
                // For findMaps, an element is worth when it sits on an unbroken IceTile in the
                // tiles layer.
                Element ele = level.getCell(element.getGridX(),element.getGridY());
                if (ele != null && ice != null && !ice.isBroken()) {
                    return true;
                }
            }else if(level.passCondition.getPassConditionType() == PassConditionType.bringDown){
                // For bringDown, an element is worth when it shares a goal's column with a smaller
                // gridY than the goal, or is itself a goal that is not free. A null goal list
                // gives no bonus.
                List<Element> gools = level.controller.findTilesByCode(ElementType.goal.code);
                if(gools!=null){
                    for (Element goal:gools) {
                        //判断goal下方
                        if(goal.getGridX()==element.getGridX()&&goal.getGridY()> element.getGridY()){
                            return true;
                        }
                        //目标块本身
                        if(goal.equals(element)&&!goal.isFree()){
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

}
