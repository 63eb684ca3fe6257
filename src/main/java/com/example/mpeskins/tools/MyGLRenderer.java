package com.example.mpeskins.tools;

public class MyGLRenderer {

	// Tamaño de un pixel de la skin en unidades de OpenGL
	public static float pixelSize = 0.1f;

}
