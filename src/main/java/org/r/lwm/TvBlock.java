/*
 * A directional block that joins neighbours of the same facing into a TV wall. Each block holds a
 * TvBlockEntity, but a use on any block is forwarded to the wall's origin, whose entity keeps the
 * mode and palette.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class TvBlock extends Block implements EntityBlock {
    /**
     * All six directions are allowed, so a wall can lie on a floor or ceiling as well as stand
     * upright.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public TvBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block takes the opposite of where the player looks, so the screen faces them;
        // looking down places it facing up.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TvBlockEntity(pos, state);
    }

    // The whole wall shares the settings of its origin, the block that draws it.
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Sneaking cycles the palette and a plain use cycles the mode. SUCCESS is returned even
        // when the origin holds no TvBlockEntity.
        BlockPos origin = TvWallLayout.find(level, pos, state.getValue(FACING)).origin();
        if (level.getBlockEntity(origin) instanceof TvBlockEntity tv) tv.use(player.isShiftKeyDown());
        return InteractionResult.SUCCESS;
    }
}
