// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served on JitPack only):
// the pager title view interface, with no members, as no in-tree code calls any.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
}
