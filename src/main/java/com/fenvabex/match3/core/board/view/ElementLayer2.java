/*
 * Sorts board elements into two untransformed groups on top of the inherited element layer. Locked
 * elements go to an upper group drawn above the rest, others go to a base group, and blank
 * elements are never added.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class ElementLayer2 extends ElementLayer {
  Group baseGroup;
  Group topGroup;

  public ElementLayer2(GameBoard context) {
    super(context);
  }

  @Override
  protected void layoutElements() {
    baseGroup = new Group();
    baseGroup.setTransform(false);
    baseGroup.setSize(level.width * 78, level.height * 78);
    topGroup = new Group();
    topGroup.setTransform(false);
    // childrenOnly lets touches reach the locked elements without the group itself being hit.
    topGroup.setTouchable(Touchable.childrenOnly);
    addElements();
    // The groups are attached after they are filled, base first, so the top group draws above it.
    addActor(baseGroup);
    addActor(topGroup);
  }

  private void addElements() {
    // Top rows are added first, so lower rows are drawn above them
    for (int row = level.height - 1; row >= 0; row--) {
      for (int col = 0; col < level.width; col++) {
        Element element = elements.get(new GridPoint2(col, row));
        if (element != null) {
          addElement(element);
        }
      }
    }
  }

  @Override
  public void addElement(Element element) {
    // The locked state is read only when the element is added, so an element stays in the group it
    // was first placed in.
    if (element.type != ElementType.blank) {
      if (element.isLocked()) {
        topGroup.addActor(element);
      } else {
        baseGroup.addActor(element);
      }
    }
  }
}
