package com.valmenix.editor.gui.level;

import com.valmenix.editor.level.LevelFile;
import com.valmenix.editor.level.define.ActorTemplate;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;

public class LevelMainView extends JPanel
{
	public LevelMainView(LevelFile levelFile) {}
	public void setLevelTreeView(LevelTreeView levelTreeView) {}
	public void synchronizedWithTreeView(List pickedActors) {}
	public void keyPressed(KeyEvent e) {}
	public void startCreatingNewActor(ActorTemplate actorTemplate) {}
}
