/*
 * Avatar widget that wraps the "head" layout group, sizes itself to that group and binds the head
 * image. For a logged-in profile whose user has a head picture name starting with "head", the
 * image is replaced by the drawable "common/" plus that name. Otherwise the layout's default image
 * stays.
 */
package com.fenvabex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.PlayerProfile;

public class HeadWidget extends BaseActor {

	PopupViews.HeadPanel headHolder=new PopupViews.HeadPanel();
	public HeadWidget(PlayerProfile user) {
		Group group=UIFactory.getActor("head",Group.class);
		group.setPosition(0, 0);
		this.setSize(group.getWidth(), group.getHeight());
		this.addActor(group);

		headHolder.bindViews(this);

		if(user.isLoggedIn()){
			SocializeUser sUser=user.getUser();
			if(sUser!=null
			   && sUser.getHeadPicFileName()!=null
			   && sUser.getHeadPicFileName().startsWith("head")){
				headHolder.headImage.setDrawable(UiUtils.getDrawable("common/"+sUser.getHeadPicFileName()));
			}

		}
	}
}
