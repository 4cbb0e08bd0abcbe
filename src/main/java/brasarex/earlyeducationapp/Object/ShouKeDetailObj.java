package brasarex.earlyeducationapp.Object;

/**
 * 授课详情接口的返回对象
 */
public class ShouKeDetailObj extends PublicObj<ShouKelistObj> {
}
