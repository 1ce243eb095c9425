/*
 * Places an AnimatedModuleView under a fixed toolbar with Play and Stop buttons. The two inner
 * actions reach the view through the enclosing panel's field and call its start-playing and
 * stop-playing methods. They are created with no icon, so the toolbar buttons show their text.
 */
package com.valmenix.editor.gui.sprite2d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class AnimatedModulePanel
extends JPanel
{
	AnimatedModuleView mAnimatedModuleView;

	//-------------------------------------------------------------------------------------------------------------------
	public AnimatedModulePanel(AnimatedModuleView animatedModuleView)
	{
		mAnimatedModuleView = animatedModuleView;

		setLayout(new BorderLayout());
		JToolBar	actions = new JToolBar();
		actions.setBorderPainted(true);
		actions.setRollover(true);
		// A non-floatable toolbar stays docked at the top and cannot be dragged out into its own
		// window.
		actions.setFloatable(false);
		actions.add(new StartPlayingAnimatedModule(null));
		actions.add(new StopPlayingAnimatedModule(null));

		add(actions, BorderLayout.NORTH);
		// The view takes the center region, so it receives all remaining space.
		add(mAnimatedModuleView, BorderLayout.CENTER);

	}

	//=================================================================================================================
	class StartPlayingAnimatedModule
	extends AbstractAction
	{
		public StartPlayingAnimatedModule(Icon icon)
		{
	        super("Play", icon);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Uses the view stored by the enclosing panel's constructor.
			mAnimatedModuleView.startPlayingAnimatedModule();
		}
	};

	//=================================================================================================================
	class StopPlayingAnimatedModule
	extends AbstractAction
	{
		public StopPlayingAnimatedModule(Icon icon)
		{
	        super("Stop", icon);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Uses the same view as the Play action.
			mAnimatedModuleView.stopPlayingAnimatedModule();
		}
	};
}
