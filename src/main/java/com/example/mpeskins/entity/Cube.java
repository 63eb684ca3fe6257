/*
 * Builds and draws a box made of six separately textured quads, one per face, with OpenGL ES 1.x
 * fixed-function calls. The constructor stores face sizes and distances in pixel units, each grown
 * by the padding out. setImages scales them by MyGLRenderer.pixelSize into one flat quad per face
 * and fills the shared texture-coordinate buffer; setRun can later rewrite that vertex buffer with
 * small tilts. loadTexture turns the bitmaps into GL textures whose IDs draw binds, so setImages
 * and loadTexture must both run before draw. Face order is the same in every method: 0 front, 1
 * left, 2 back, 3 right, 4 top, 5 bottom.
 */
package com.example.mpeskins.entity;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.example.mpeskins.tools.MyGLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cube {


	/**
	 * Holds 24 vertices (4 per face, 3 floats each), written by setImages and overwritten by
	 * setRun. Both leave its position at 0, which draw relies on when it passes the buffer to
	 * glVertexPointer.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer;
	private ByteBuffer vertexByteBuffer;
	
	private Bitmap[] bitmap;
	
	private int numFaces = 6;
	/**
	 * Filled by glGenTextures in a load method; entry i is the texture bound for face i in draw.
	 * Until then every entry is 0.
	 */
	private int[] textureIDs = new int[numFaces];	
	
	/**
	 * Scratch values reused on each face iteration in setImages and setRun; each is set before it
	 * is read in the same iteration.
	 */
	private float faceLeft,faceRight,faceTop,faceBottom;
	
	/**
	 * These distances and sizes are in pixel units and are multiplied by MyGLRenderer.pixelSize
	 * only where they are used.
	 */
	private float frontDistance;
	private float leftSideDistance;
	private float rightSideDistance;
	private float topDistance;
	private float bottomDistance;
	private float frontWidth;
	private float frontHeight;
	private float sideWidth;
	private float sideHeight;
	private float topWidth;
	private float topHeight;
	
	private float faceWidth;
	private float faceHeight;
	
	private float out; // relleno de la cara
	
	private float moveT; // traslacion
	private float moveS; // traslacion
	
	public Cube(float cubeFrontDistance, float cubeLeftDistance,
			float cubeRightDistance, float cubeTopDistance,
			float cubeBottomDistance, float cubeFrontWidth,
			float cubeFrontHeight, float cubeSideWidth, float cubeSideHeight,
			float cubeTopWidth, float cubeTopHeight, float out, float moveT , float moveS) {
		super();
		// Padding pushes each face out by out and grows each side length by out on both edges. For
		// example, a distance of 4 becomes 4.5 while a width of 8 becomes 9, so the face stays at
		// half the padded width from the center.
		this.frontDistance = cubeFrontDistance+out;
		this.leftSideDistance = cubeLeftDistance+out;
		this.rightSideDistance = cubeRightDistance+out;
		this.topDistance = cubeTopDistance+out;
		this.bottomDistance = cubeBottomDistance+out;
		this.frontWidth = cubeFrontWidth + 2*out;
		this.frontHeight = cubeFrontHeight + 2*out;
		this.sideWidth = cubeSideWidth + 2*out;
		this.sideHeight = cubeSideHeight+ 2*out;
		this.topWidth = cubeTopWidth+ 2*out;
		this.topHeight = cubeTopHeight+ 2*out;
		this.out=out;
		
		// The move offsets are kept as given and are added after scaling by pixelSize, so they are
		// GL units rather than pixels.
		this.moveT = moveT;
		this.moveS = moveS;

	}
	
		
	/**
	 * OPTIMIZAR!!!
	 */
	public void setImages(Bitmap[] bitmaps) {
		this.bitmap = bitmaps;
		
		
		// Configuracion Buffer de vertices
		vertexByteBuffer = ByteBuffer.allocateDirect(numFaces * 4 * 3 * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = vertexByteBuffer.asFloatBuffer();
		
		float vertices[] = new float[12];
		
		for(int index = 0; index < numFaces; index++) {
			switch (index) {
			case 0:
				// The back face (2) reuses the front size; the sides (1, 3) share one size and top
				// and bottom (4, 5) share another.
				faceWidth = frontWidth * MyGLRenderer.pixelSize;
				faceHeight = frontHeight * MyGLRenderer.pixelSize;
				break;
			case 1:
			case 3:
				faceWidth = sideWidth * MyGLRenderer.pixelSize;
				faceHeight = sideHeight * MyGLRenderer.pixelSize;
				break;
			case 2:
				faceWidth = frontWidth*MyGLRenderer.pixelSize;
				faceHeight = frontHeight*MyGLRenderer.pixelSize;
				break;
			case 4:
			case 5:
				faceWidth = topWidth * MyGLRenderer.pixelSize;
				faceHeight = topHeight * MyGLRenderer.pixelSize;
				break;
			default:
				break;
			}
			// moveS shifts along world X and moveT along world Y. The sides skip moveS because
			// draw rotates them about Y, which turns their local X into depth; top and bottom skip
			// moveT for the same reason with their X rotation. The back face subtracts moveS
			// because its 180° turn mirrors local X.
			switch (index) {
			case 0:

				// Example: with pixelSize 0.1, width 9 and moveS 0.2, faceLeft is -0.45 + 0.2 =
				// -0.25 and faceRight is 0.65.
				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				break;
			case 1:

				faceLeft = -faceWidth/2;
				faceRight = faceWidth/2;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				break;
			case 2:

				faceLeft = -faceWidth/2 - moveS;
				faceRight = faceWidth/2 - moveS;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				break;
			case 3:

				faceLeft = -faceWidth/2;
				faceRight = faceWidth/2;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				break;
			case 4:

				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2;
				faceBottom = -faceHeight/2;
				break;
			case 5:

				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2;
				faceBottom = -faceHeight/2;
				break;
				
			default:
				break;
			}
			// Corners go in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
			// all at z=0. The translation in draw supplies each face's depth.
			vertices[0]=faceLeft;vertices[1]=faceBottom;vertices[2]=0.0f;
			vertices[3]=faceRight;vertices[4]=faceBottom;vertices[5]=0.0f;
			vertices[6]=faceLeft;vertices[7]=faceTop;vertices[8]=0.0f;
			vertices[9]=faceRight;vertices[10]=faceTop;vertices[11]=0.0f;	
			
			vertexBuffer.put(vertices);
		}
		
		// Reset so that draw and setRun start at the first vertex.
		vertexBuffer.position(0);				
		
		// Buffer de coordenadas de textura
		float texCoordinates[] = { 0.0f, 1.0f,   1.0f, 1.0f,   0.0f, 0.0f,   1.0f, 0.0f };
		// 6 faces × 8 floats × 4 bytes = 192 bytes.
		ByteBuffer texByteBuffer = ByteBuffer.allocateDirect(numFaces * 8*4);
		texByteBuffer.order(ByteOrder.nativeOrder());
		this.texBuffer = texByteBuffer.asFloatBuffer();
		
		for(int index = 0; index < numFaces; index++) {
			texBuffer.put(texCoordinates);
		}
		texBuffer.position(0);
	}
	
	/**
	 * Rewrites every vertex in the existing buffer with the same base quads as setImages, bent if
	 * asked. setImages must have run first so that the buffer exists and sits at position 0. When
	 * special is false, each face is flat exactly as in setImages and right has no effect. When
	 * special is true, right picks the sign of each offset, so true and false give mirrored poses.
	 */
	public void setRun(boolean special, boolean right) {
		float[] vertices = new float[12];
		for(int index = 0; index < numFaces; index++) {
			switch (index) {
			case 0:
				// Sizes are recomputed on every call, so a changed MyGLRenderer.pixelSize is
				// picked up here too.
				faceWidth = frontWidth * MyGLRenderer.pixelSize;
				faceHeight = frontHeight * MyGLRenderer.pixelSize;
				break;
			case 1:
			case 3:
				faceWidth = sideWidth * MyGLRenderer.pixelSize;
				faceHeight = sideHeight * MyGLRenderer.pixelSize;
				break;
			case 2:
				faceWidth = frontWidth*MyGLRenderer.pixelSize;
				faceHeight = frontHeight*MyGLRenderer.pixelSize;
				break;
			case 4:
			case 5:
				faceWidth = topWidth*MyGLRenderer.pixelSize;
				faceHeight = topHeight*MyGLRenderer.pixelSize;
				break;
			default:
				break;
			}
			
			
			switch (index) {
			case 0:
				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				
				vertices = new float[12];
				// Front face: the bottom edge moves 0.05 in z and 0.01 in y (both positive when
				// right is true), and the top edge moves only in y, which tilts the quad about its
				// top.
				vertices[0]=faceLeft;vertices[1]=faceBottom+(right?0.01f:-0.01f);vertices[2]=(right?0.05f:-0.05f);
				vertices[3]=faceRight;vertices[4]=faceBottom+(right?0.01f:-0.01f);vertices[5]=(right?0.05f:-0.05f);
				vertices[6]=faceLeft;vertices[7]=faceTop+(right?0.01f:-0.01f);vertices[8]=0.0f;
				vertices[9]=faceRight;vertices[10]=faceTop+(right?0.01f:-0.01f);vertices[11]=0.0f;
				break;
			case 1:
				faceLeft = -faceWidth/2;
				faceRight = faceWidth/2;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;
				
				vertices = new float[12];
				// Side faces move their bottom corners 0.05 along local X, and the bottom and top
				// corners get y offsets of opposite sign, which skews the quad. Face 3 uses the
				// opposite signs of face 1.
				vertices[0]=faceLeft-(right?-0.05f:0.05f);vertices[1]=faceBottom+(right?-0.01f:0.01f);vertices[2]=0.0f;
				vertices[3]=faceRight-(right?-0.05f:0.05f);vertices[4]=faceBottom+(right?0.01f:-0.01f);vertices[5]=0.0f;
				vertices[6]=faceLeft;vertices[7]=faceTop+(right?-0.01f:0.01f);vertices[8]=0.0f;
				vertices[9]=faceRight;vertices[10]=faceTop+(right?0.01f:-0.01f);vertices[11]=0.0f;	
				break;
			case 2:

				faceLeft = -faceWidth/2 - moveS;
				faceRight = faceWidth/2 - moveS;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;

				vertices = new float[12];
				// The back face mirrors the front: with right true, its bottom edge goes -0.01 in
				// y and -0.05 in z.
				vertices[0]=faceLeft;vertices[1]=faceBottom+(right?-0.01f:0.01f);vertices[2]=(right?-0.05f:0.05f);
				vertices[3]=faceRight;vertices[4]=faceBottom+(right?-0.01f:0.01f);vertices[5]=(right?-0.05f:0.05f);
				vertices[6]=faceLeft;vertices[7]=faceTop+(right?-0.01f:0.01f);vertices[8]=0.0f;
				vertices[9]=faceRight;vertices[10]=faceTop+(right?-0.01f:0.01f);vertices[11]=0.0f;
				break;
			case 3:

				faceLeft = -faceWidth/2;
				faceRight = faceWidth/2;
				faceTop = faceHeight/2 + moveT;
				faceBottom = -faceHeight/2 + moveT;

				vertices = new float[12];
				vertices[0]=faceLeft+(right?-0.05f:0.05f);vertices[1]=faceBottom+(right?0.01f:-0.01f);vertices[2]=0.0f;
				vertices[3]=faceRight+(right?-0.05f:0.05f);vertices[4]=faceBottom+(right?-0.01f:0.01f);vertices[5]=0.0f;
				vertices[6]=faceLeft;vertices[7]=faceTop+(right?0.01f:-0.01f);vertices[8]=0.0f;
				vertices[9]=faceRight;vertices[10]=faceTop+(right?-0.01f:0.01f);vertices[11]=0.0f;	
				break;
			case 4:

				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2;
				faceBottom = -faceHeight/2;

				vertices = new float[12];
				// The top face only tilts: its bottom corners get ±0.01 in z and its top corners
				// the opposite sign.
				vertices[0]=faceLeft;vertices[1]=faceBottom;vertices[2]=(right?0.01f:-0.01f);
				vertices[3]=faceRight;vertices[4]=faceBottom;vertices[5]=(right?0.01f:-0.01f);
				vertices[6]=faceLeft;vertices[7]=faceTop;vertices[8]=(right?-0.01f:0.01f);
				vertices[9]=faceRight;vertices[10]=faceTop;vertices[11]=(right?-0.01f:0.01f);	
				break;
			case 5:

				faceLeft = -faceWidth/2 + moveS;
				faceRight = faceWidth/2 + moveS;
				faceTop = faceHeight/2;
				faceBottom = -faceHeight/2;

				vertices = new float[12];
				// The bottom face shifts the whole quad 0.05 in y and tilts it 0.01 in z, like the
				// top face.
				vertices[0]=faceLeft;vertices[1]=faceBottom+(right?0.05f:-0.05f);vertices[2]=(right?0.01f:-0.01f);
				vertices[3]=faceRight;vertices[4]=faceBottom+(right?0.05f:-0.05f);vertices[5]=(right?0.01f:-0.01f);
				vertices[6]=faceLeft;vertices[7]=faceTop+(right?0.05f:-0.05f);vertices[8]=(right?-0.01f:0.01f);
				vertices[9]=faceRight;vertices[10]=faceTop+(right?0.05f:-0.05f);vertices[11]=(right?-0.01f:0.01f);					
				break;
			default:
				break;
			}
			// Flat quads replace the bent ones, using the face bounds computed above.
			if(!special){
				vertices = new float[12];
				vertices[0]=faceLeft;vertices[1]=faceBottom;vertices[2]=0.0f;
				vertices[3]=faceRight;vertices[4]=faceBottom;vertices[5]=0.0f;
				vertices[6]=faceLeft;vertices[7]=faceTop;vertices[8]=0.0f;
				vertices[9]=faceRight;vertices[10]=faceTop;vertices[11]=0.0f;	
			}
			// Writes start at the buffer's current position, which the last rewind or position(0)
			// left at 0. After 72 floats the buffer is full.
			vertexBuffer.put(vertices);
		}
		// Rewind so that draw reads from the first vertex again.
		vertexBuffer.rewind();
	}

	
	public void draw(GL10 gl) {
		// Counter-clockwise winding matches the corner order of each strip as seen from +z.
		gl.glFrontFace(GL10.GL_CCW);
		
		// Habilitar arrays  
		gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		
		// Informar de buffers		
		gl.glVertexPointer(3, GL10.GL_FLOAT,0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		
		// Dibujar elementos
		gl.glPushMatrix();
		// For each face: push the matrix, rotate so local +z points to that side, translate out by
		// its distance times pixelSize, bind the face's texture and draw its 4 strip vertices,
		// then pop so the next face starts from the same matrix.
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*frontDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[0]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		// Face 1 is turned 270° about Y and face 3 90°, which puts them on opposite X sides.
		gl.glRotatef(270.0f, 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*leftSideDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[1]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
		// The back face uses frontDistance, so front and back are equally far from the center.
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*frontDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[2]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*rightSideDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[3]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		// Top and bottom rotate about X instead, so their local Y becomes depth.
		gl.glRotatef(270.0f, 1.0f, 0.0f, 0.0f);
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*topDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[4]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
		gl.glTranslatef(0.0f, 0.0f, MyGLRenderer.pixelSize*bottomDistance);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
		gl.glPopMatrix();
		
		
		// Disabled again so these client states don't stay on for draws that follow.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);  
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		
	}
	
	
	
	
	// Estos metodos solo deberían ser llamados por el hilo que posea el contexto
	
	public void loadTexture(GL10 gl) {
		
		// Names are generated for all six faces even when fewer bitmaps are set; a face without a
		// bitmap keeps a texture that has no image.
		gl.glGenTextures( numFaces, textureIDs, 0);
		for(int index=0; index < bitmap.length; index++) {		

			gl.glBindTexture( GL10.GL_TEXTURE_2D, textureIDs[index]);

			// Nearest filtering keeps each texel a sharp block when magnified or minified, with no
			// blending between neighbours.
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			try {	
				// A failure here is only printed, and the loop goes on with the next face.
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap[index], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
	}
	/**
	 * Runs the same steps as loadTexture.
	 */
	public void loadTextureFaster(GL10 gl) {
		
		gl.glGenTextures( numFaces, textureIDs, 0);
		for(int index=0; index < bitmap.length; index++) {		

			gl.glBindTexture( GL10.GL_TEXTURE_2D, textureIDs[index]);

			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			try {	
				GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap[index], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
	}
	/**
	 * Debe asegurarse que el contexto esta valido
	 * @param gl
	 */
	public void clearTextures (GL10 gl) {
		// Deletes each name one at a time. The IDs stay in the array, so a later load call
		// replaces them with fresh names.
		for (int texid : textureIDs) {
			gl.glDeleteTextures(1, new int[] {texid}, 0);
		}
	}
	/**
	 * Only swaps the bitmaps. The geometry is untouched, and the new images reach GL only when a
	 * load method runs again.
	 */
	public void changeImages(Bitmap[] bitmaps) {
		this.bitmap = bitmaps;
	}
	
	public boolean gotImages() {
		
		// Reports only whether an array was set; its contents, including null entries, are not
		// checked.
		if (bitmap == null) return false;
		
		return true;
		
	}
	
}
