package com.valmenix.app.scene;

//构件编辑 
public class SceneEditor {
	
}
