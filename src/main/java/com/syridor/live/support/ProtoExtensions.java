/*
 * Declares the extension fields for the requirement message types and adds them to a registry in
 * one call. Each field ties a containing type to a field number, a field kind and a Java value
 * class, and the repeated ones also give an element default instance and a non-packed flag. The
 * field number 150 is shared by eight extensions, but each sits on a different containing type.
 * The extensions on MultiTarget use 150, 151, 152 and 153, so no number repeats on one type.
 * Extensions take effect only for registries passed to registerAllExtensions.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * 自定义扩展注册
 */
public final class ProtoExtensions {

    /**
     * 整数扩展
     */
    public static final ProtoMessage.Extension<RequirementProtos.IntTarget, Integer> intExtension =
            ProtoMessage.newSingularExtension(
                    RequirementProtos.IntTarget.getDefaultInstance(),
                    0,                         // default
                    null,
                    null,
                    151,                       // field number 151 (0x97)
                    ((WireTypes.FieldKind) null).INT32,
                    Integer.class
            );

    /**
     * Repeated extension: each value is a list of Requirement messages, written unpacked because
     * the MESSAGE kind is not packed.
     */
    public static final ProtoMessage.Extension<RequirementProtos.AlphaTarget, List<RequirementProtos.Requirement>> alphaRequirements =

            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.AlphaTarget.getDefaultInstance(),   // 默认实例
                    RequirementProtos.Requirement.getDefaultInstance(),   // 默认实例
                    null,
                    150,                        // 字段编号 150
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,                      // 非打包
                    RequirementProtos.Requirement.class
            );

    /**
     * Same shape as alphaRequirements on a different containing type; reusing 150 is possible
     * because extension numbers only need to be unique within one containing type.
     */
    public static final ProtoMessage.Extension<RequirementProtos.BetaTarget, List<RequirementProtos.Requirement>> betaRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.BetaTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    /**
     * Reuses 150 for GammaTarget with the same Requirement list shape.
     */
    public static final ProtoMessage.Extension<RequirementProtos.GammaTarget, List<RequirementProtos.Requirement>> gammaRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.GammaTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // 多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.MultiTarget, List<RequirementProtos.Requirement>> multiRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.MultiTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // 其他多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.MultiTarget, List<RequirementProtos.Requirement>> multiRequirements152 =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.MultiTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    152,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    /**
     * Third repeated Requirement list on MultiTarget, after 150 and 152; 151 on that type is taken
     * by multiSingle, so each of the four MultiTarget extensions has its own number.
     */
    public static final ProtoMessage.Extension<RequirementProtos.MultiTarget, List<RequirementProtos.Requirement>> multiRequirements153 =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.MultiTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    153,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // 单个消息扩展
    public static final ProtoMessage.Extension<RequirementProtos.MultiTarget, RequirementProtos.Requirement.Group.Entry> multiSingle =
            ProtoMessage.newSingularExtension(
                    RequirementProtos.MultiTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.Group.Entry.getDefaultInstance(),
                    RequirementProtos.Requirement.Group.Entry.getDefaultInstance(),
                    null,
                    151,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    RequirementProtos.Requirement.Group.Entry.class
            );

    // DeltaTarget：多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.DeltaTarget, List<RequirementProtos.Requirement>> deltaRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.DeltaTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // EpsilonTarget：多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.EpsilonTarget, List<RequirementProtos.Requirement>> epsilonRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.EpsilonTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // ZetaTarget：多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.ZetaTarget, List<RequirementProtos.Requirement>> zetaRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.ZetaTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    // EtaTarget：多实例扩展
    public static final ProtoMessage.Extension<RequirementProtos.EtaTarget, List<RequirementProtos.Requirement>> etaRequirements =
            ProtoMessage.newRepeatedExtension(
                    RequirementProtos.EtaTarget.getDefaultInstance(),
                    RequirementProtos.Requirement.getDefaultInstance(),
                    null,
                    150,
                    ((WireTypes.FieldKind) null).MESSAGE,
                    false,
                    RequirementProtos.Requirement.class
            );

    /**
     * Adds all twelve fields declared above, each once; a registry given to a parser must have
     * gone through this call for these extensions to be read as typed values.
     */
    public static void registerAllExtensions(ProtoExtensionRegistry registry) {
        registry.add(intExtension);
        registry.add(alphaRequirements);
        registry.add(betaRequirements);
        registry.add(gammaRequirements);
        registry.add(multiRequirements);
        registry.add(multiRequirements152);
        registry.add(multiRequirements153);
        // The only singular message extension here, holding one Group.Entry on MultiTarget at
        // number 151.
        registry.add(multiSingle);
        registry.add(deltaRequirements);
        registry.add(epsilonRequirements);
        registry.add(zetaRequirements);
        registry.add(etaRequirements);
    }
}
