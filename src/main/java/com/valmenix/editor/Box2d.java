/*
 * Holds an integer rectangle with its edges kept ordered by set, so left <= right and top <=
 * bottom after construction or copying. The tests treat right and bottom as exclusive. scale,
 * shift, add and adjust change the fields directly and do not reorder them.
 */
package com.valmenix.editor;

public class Box2d {
	//left,top ,right,bottom
	public int left = 0;
	public int top =0;
	public int right =0;
	public int bottom =0;
	
	public Box2d()
	{
		this(0, 0, 0, 0);
	}
	
	public Box2d(int pleft, int ptop, int pright, int pbottom)
	{
		this.set(pleft, ptop, pright, pbottom);
	}
	
	
	public void set(int pleft, int ptop, int pright, int pbottom)
	{
		// Swaps each pair as needed; for example, set(5, 9, 2, 3) gives left 2, top 3, right 5,
		// bottom 9.
		left = (pleft<pright)?pleft:pright;
		top = (ptop<pbottom)?ptop:pbottom;
		right = (pleft<pright)?pright:pleft;
		bottom = (ptop < pbottom)?pbottom:ptop;
	}

	public void reset()
	{
		set(0, 0, 0, 0);
	}
	
	public void scale(int scaleratio)
	{             
		this.left = scaleratio*this.left;
		this.right = scaleratio*this.right;
		this.top = scaleratio*this.top;
		this.bottom = scaleratio*this.bottom;
	}
	
	//Shift box position .
	public void shift(int pleftshift, int ptopshift)
	{
		this.left+=pleftshift;
		this.right+=pleftshift;
		this.top+=ptopshift;
		this.bottom+=ptopshift;
	}

	
	//Add box pbox
	public void add(Box2d padd)
	{
		// Adds edge by edge rather than forming a union; for example, (1,1,2,2) plus (3,3,4,4)
		// gives (4,4,6,6).
		this.left += padd.left;
		this.right += padd.right;
		this.top += padd.top;
		this.bottom += padd.bottom;
	}
	
	//Check box inter-section
	public boolean intersectWith(Box2d pbox)
	{
		// The comparisons are strict, so boxes that only share an edge do not intersect.
		return (this.left < pbox.right
				&& this.right > pbox.left
				&& this.top < pbox.bottom
				&& this.bottom > pbox.top);
	}
	
	public boolean containsPoint(int px, int py)
	{
		// A point on the right or bottom edge counts as outside.
		return (px>=this.left && px<this.right  && py>=this.top && py<this.bottom);
	}
	
	//Check if contains a inner box
	public boolean containsBox(Box2d pbox)
	{
		return (this.left<=pbox.left && this.right>=pbox.right
				&& this.top<=pbox.top && this.bottom>=pbox.bottom);
	}
	
	public void copyFrom(Box2d pbox)
	{
		this.set(pbox.left, pbox.top, pbox.right, pbox.bottom);
	}
	

	public void copyTo(Box2d pbox)
	{
		if(pbox != null)
			pbox.set(this.left, this.top,this.right, this.bottom);
	}
	
	public void adjust(boolean xflip, boolean yflip)
	{
		// Mirrors about zero and swaps the pair so the order holds; left 2, right 5 becomes left
		// -5, right -2.
		if(xflip)
		{
			int tmp = this.left;
			this.left = -this.right;
			this.right = -tmp;
		}
		
		if(yflip)
		{
			int tmp = this.top;
			this.top = -this.bottom;
			this.bottom = -tmp;
		}
	}
	
}
