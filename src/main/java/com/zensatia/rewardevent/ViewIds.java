package com.zensatia.rewardevent;

/**
 * Public names for the event_content view ids. Each constant holds the R.id field with the
 * matching suffix. The values are read from R when this class loads, so they follow the app's
 * resource table.
 */
public final class ViewIds {

	/**
	 * Lowercase series, a to z.
	 */
	public static final int viewIdA = R.id.event_content_a;
	public static final int viewIdB = R.id.event_content_b;
	public static final int viewIdC = R.id.event_content_c;
	public static final int viewIdD = R.id.event_content_d;
	public static final int viewIdE = R.id.event_content_e;
	public static final int viewIdF = R.id.event_content_f;
	public static final int viewIdG = R.id.event_content_g;
	public static final int viewIdH = R.id.event_content_h;
	public static final int viewIdI = R.id.event_content_i;
	public static final int viewIdJ = R.id.event_content_j;
	public static final int viewIdK = R.id.event_content_k;
	public static final int viewIdL = R.id.event_content_l;
	public static final int viewIdM = R.id.event_content_m;
	public static final int viewIdN = R.id.event_content_n;
	public static final int viewIdO = R.id.event_content_o;
	public static final int viewIdP = R.id.event_content_p;
	public static final int viewIdQ = R.id.event_content_q;
	public static final int viewIdR = R.id.event_content_r;
	public static final int viewIdS = R.id.event_content_s;
	public static final int viewIdT = R.id.event_content_t;
	public static final int viewIdU = R.id.event_content_u;
	public static final int viewIdV = R.id.event_content_v;
	public static final int viewIdW = R.id.event_content_w;
	public static final int viewIdX = R.id.event_content_x;
	public static final int viewIdY = R.id.event_content_y;
	public static final int viewIdZ = R.id.event_content_z;

	/**
	 * Lowercase series with suffix 0, a0 to z0.
	 */
	public static final int viewIdA0 = R.id.event_content_a0;
	public static final int viewIdB0 = R.id.event_content_b0;
	public static final int viewIdC0 = R.id.event_content_c0;
	public static final int viewIdD0 = R.id.event_content_d0;
	public static final int viewIdE0 = R.id.event_content_e0;
	public static final int viewIdF0 = R.id.event_content_f0;
	public static final int viewIdG0 = R.id.event_content_g0;
	public static final int viewIdH0 = R.id.event_content_h0;
	public static final int viewIdI0 = R.id.event_content_i0;
	public static final int viewIdJ0 = R.id.event_content_j0;
	public static final int viewIdK0 = R.id.event_content_k0;
	public static final int viewIdL0 = R.id.event_content_l0;
	public static final int viewIdM0 = R.id.event_content_m0;
	public static final int viewIdN0 = R.id.event_content_n0;
	public static final int viewIdO0 = R.id.event_content_o0;
	public static final int viewIdP0 = R.id.event_content_p0;
	public static final int viewIdQ0 = R.id.event_content_q0;
	public static final int viewIdR0 = R.id.event_content_r0;
	public static final int viewIdS0 = R.id.event_content_s0;
	public static final int viewIdT0 = R.id.event_content_t0;
	public static final int viewIdU0 = R.id.event_content_u0;
	public static final int viewIdV0 = R.id.event_content_v0;
	public static final int viewIdW0 = R.id.event_content_w0;
	public static final int viewIdX0 = R.id.event_content_x0;
	public static final int viewIdY0 = R.id.event_content_y0;
	public static final int viewIdZ0 = R.id.event_content_z0;

	/**
	 * Lowercase series with suffix 1. It runs only from a1 to u1, 21 entries.
	 */
	public static final int viewIdA1 = R.id.event_content_a1;
	public static final int viewIdB1 = R.id.event_content_b1;
	public static final int viewIdC1 = R.id.event_content_c1;
	public static final int viewIdD1 = R.id.event_content_d1;
	public static final int viewIdE1 = R.id.event_content_e1;
	public static final int viewIdF1 = R.id.event_content_f1;
	public static final int viewIdG1 = R.id.event_content_g1;
	public static final int viewIdH1 = R.id.event_content_h1;
	public static final int viewIdI1 = R.id.event_content_i1;
	public static final int viewIdJ1 = R.id.event_content_j1;
	public static final int viewIdK1 = R.id.event_content_k1;
	public static final int viewIdL1 = R.id.event_content_l1;
	public static final int viewIdM1 = R.id.event_content_m1;
	public static final int viewIdN1 = R.id.event_content_n1;
	public static final int viewIdO1 = R.id.event_content_o1;
	public static final int viewIdP1 = R.id.event_content_p1;
	public static final int viewIdQ1 = R.id.event_content_q1;
	public static final int viewIdR1 = R.id.event_content_r1;
	public static final int viewIdS1 = R.id.event_content_s1;
	public static final int viewIdT1 = R.id.event_content_t1;
	public static final int viewIdU1 = R.id.event_content_u1;


	/**
	 * Upper series, upper_a to upper_z.
	 */
	public static final int viewIdUpperA = R.id.event_content_upper_a;
	public static final int viewIdUpperB = R.id.event_content_upper_b;
	public static final int viewIdUpperC = R.id.event_content_upper_c;
	public static final int viewIdUpperD = R.id.event_content_upper_d;
	public static final int viewIdUpperE = R.id.event_content_upper_e;
	public static final int viewIdUpperF = R.id.event_content_upper_f;
	public static final int viewIdUpperG = R.id.event_content_upper_g;
	public static final int viewIdUpperH = R.id.event_content_upper_h;
	public static final int viewIdUpperI = R.id.event_content_upper_i;
	public static final int viewIdUpperJ = R.id.event_content_upper_j;
	public static final int viewIdUpperK = R.id.event_content_upper_k;
	public static final int viewIdUpperL = R.id.event_content_upper_l;
	public static final int viewIdUpperM = R.id.event_content_upper_m;
	public static final int viewIdUpperN = R.id.event_content_upper_n;
	public static final int viewIdUpperO = R.id.event_content_upper_o;
	public static final int viewIdUpperP = R.id.event_content_upper_p;
	public static final int viewIdUpperQ = R.id.event_content_upper_q;
	public static final int viewIdUpperR = R.id.event_content_upper_r;
	public static final int viewIdUpperS = R.id.event_content_upper_s;
	public static final int viewIdUpperT = R.id.event_content_upper_t;
	public static final int viewIdUpperU = R.id.event_content_upper_u;
	public static final int viewIdUpperV = R.id.event_content_upper_v;
	public static final int viewIdUpperW = R.id.event_content_upper_w;
	public static final int viewIdUpperX = R.id.event_content_upper_x;
	public static final int viewIdUpperY = R.id.event_content_upper_y;
	public static final int viewIdUpperZ = R.id.event_content_upper_z;

	/**
	 * Upper series with suffix 0, upper_a0 to upper_z0. There is no upper series with suffix 1.
	 */
	public static final int viewIdUpperA0 = R.id.event_content_upper_a0;
	public static final int viewIdUpperB0 = R.id.event_content_upper_b0;
	public static final int viewIdUpperC0 = R.id.event_content_upper_c0;
	public static final int viewIdUpperD0 = R.id.event_content_upper_d0;
	public static final int viewIdUpperE0 = R.id.event_content_upper_e0;
	public static final int viewIdUpperF0 = R.id.event_content_upper_f0;
	public static final int viewIdUpperG0 = R.id.event_content_upper_g0;
	public static final int viewIdUpperH0 = R.id.event_content_upper_h0;
	public static final int viewIdUpperI0 = R.id.event_content_upper_i0;
	public static final int viewIdUpperJ0 = R.id.event_content_upper_j0;
	public static final int viewIdUpperK0 = R.id.event_content_upper_k0;
	public static final int viewIdUpperL0 = R.id.event_content_upper_l0;
	public static final int viewIdUpperM0 = R.id.event_content_upper_m0;
	public static final int viewIdUpperN0 = R.id.event_content_upper_n0;
	public static final int viewIdUpperO0 = R.id.event_content_upper_o0;
	public static final int viewIdUpperP0 = R.id.event_content_upper_p0;
	public static final int viewIdUpperQ0 = R.id.event_content_upper_q0;
	public static final int viewIdUpperR0 = R.id.event_content_upper_r0;
	public static final int viewIdUpperS0 = R.id.event_content_upper_s0;
	public static final int viewIdUpperT0 = R.id.event_content_upper_t0;
	public static final int viewIdUpperU0 = R.id.event_content_upper_u0;
	public static final int viewIdUpperV0 = R.id.event_content_upper_v0;
	public static final int viewIdUpperW0 = R.id.event_content_upper_w0;
	public static final int viewIdUpperX0 = R.id.event_content_upper_x0;
	public static final int viewIdUpperY0 = R.id.event_content_upper_y0;
	public static final int viewIdUpperZ0 = R.id.event_content_upper_z0;

}
