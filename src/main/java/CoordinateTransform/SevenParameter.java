/*
 * Plain holder of seven public values that Transfunction passes to Get_SevenParameter and
 * CalCoordinateTransformVal.
 */
package CoordinateTransform;

public class SevenParameter
{
	public double Scale;
	public double Omega;
	public double Phi;
	public double Kappa;
	public double Tx;
	public double Ty;
	public double Tz;

	/**
	 * A fresh object has Scale 1 and the other six values 0.
	 */
	public SevenParameter()
	{
		this.Scale = 1;
		this.Omega = 0;
		this.Phi = 0;
		this.Kappa = 0;
		this.Tx = 0;
		this.Ty = 0;
		this.Tz = 0;
	}

	public SevenParameter(double dScale, double dOmega, double dPhi, double dKappa, double dTx, double dTy, double dTz)
	{
		this.Scale = dScale;
		this.Omega = dOmega;
		this.Phi = dPhi;
		this.Kappa = dKappa;
		this.Tx = dTx;
		this.Ty = dTy;
		this.Tz = dTz;
	}

}
