package discover

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.extensions.addLoadingAndErrorItems
import app.extensions.topBarElevation
import app.ui.common.AppText
import app.ui.common.AsyncImage
import app.ui.common.AutoSizeText
import app.ui.error.ErrorItem
import app.ui.error.LoadingContentErrorLayout
import app.ui.theme.AppTheme
import be.joefm.app.R
import discover2.TileType

@Composable
fun DiscoveryScreen(
  viewModel: DiscoveryViewModel,
  bottomPadding: Dp,
  modifier: Modifier = Modifier,
) {
  // Collects the view model's paging flow and passes its navigation methods through. The status
  // bar padding keeps the top bar clear of the system bar.
  DiscoveryScreen(
    items =
      viewModel
        .discoverState
        .collectAsLazyPagingItems(),
    bottomPadding = bottomPadding,
    navigateToSearch = viewModel::navigateToSearch,
    navigateToTimeline = viewModel::navigateToTimeline,
    navigateToPodcastDetails = viewModel::navigateToPodcastDetails,
    modifier =
      modifier
        .fillMaxSize()
        .statusBarsPadding(),
  )
}

@Composable
fun DiscoveryScreen(
  items: LazyPagingItems<DiscoverItem>,
  bottomPadding: Dp,
  navigateToSearch: () -> Unit,
  navigateToTimeline: (Int, String, String) -> Unit,
  navigateToPodcastDetails: (Int) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Created here, outside the Scaffold, so the top bar's elevation can follow the grid's scroll
  // position.
  val gridState = rememberLazyGridState()
  Scaffold(
    modifier = modifier,
    topBar = {
      TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = AppTheme.colors.toolbar,
        elevation = topBarElevation(gridState),
        contentPadding = PaddingValues(horizontal = 15.dp, vertical = 10.dp),
      ) {
        SearchFieldButton(
          navigateToSearch = navigateToSearch,
          modifier = Modifier.fillMaxWidth(),
        )
      }
    },
  ) { contentPadding ->
    LoadingContentErrorLayout(
      items = items,
      modifier =
        Modifier
          .padding(contentPadding)
          .fillMaxSize()
          .background(AppTheme.colors.background),
    ) {
      LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxWidth(),
        state = gridState,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp + bottomPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
      ) {
        // Headers span both columns of the two-column grid and tiles take one, so tiles pair up
        // beneath each header. The key and span lambdas index the paging items directly, and the
        // key needs a non-null item at every position.
        items(
          count = items.itemCount,
          key = { items[it]!!.uniqueKey() },
          span = {
            GridItemSpan(if (items[it] is DiscoverItem.Header) 2 else 1)
          },
        ) { index ->
          when (val item = items[index]) {
            is DiscoverItem.Header -> TileGroupHeader(item)
            is DiscoverItem.Tile ->
              TileItem(
                tile = item,
                navigateToTimeline = navigateToTimeline,
                navigateToPodcastDetails = navigateToPodcastDetails,
              )

            else -> Unit
          }
        }
        // Full-width footer rows for the paging load states
        addLoadingAndErrorItems(
          items,
          {
            // Spans both columns so the loading footer takes a full row instead of half of one.
            item(span = { GridItemSpan(2) }) {
              CircularProgressIndicator()
            }
          },
          {
            // Spans both columns like the loading footer; retry reloads the failed page through
            // the paging items.
            item(span = { GridItemSpan(2) }) {
              ErrorItem(
                onRetry = items::retry,
              )
            }
          },
        )
      }
    }
  }
}

@Composable
private fun SearchFieldButton(
  navigateToSearch: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier =
      modifier
        .height(44.dp)
        .clip(AppTheme.shapes.medium)
        .background(AppTheme.colors.surface)
        .clickable(onClick = navigateToSearch),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      painter = painterResource(R.drawable.ic_search_discover),
      contentDescription = null,
      tint = AppTheme.colors.onSurface,
    )
    AppText(
      text = stringResource(R.string.search_discover_hint),
      color = AppTheme.colors.onSurfaceVariant,
      style = AppTheme.typography.body,
    )
  }
}

@Composable
private fun TileGroupHeader(
  header: DiscoverItem.Header,
  modifier: Modifier = Modifier,
) {
  AppText(
    modifier = modifier.fillMaxWidth().padding(top = 22.dp, bottom = 8.dp),
    text = header.title,
    color = AppTheme.colors.textPrimary,
    maxLines = 1,
    style = AppTheme.typography.titleSmall,
  )
}

@Composable
private fun TileItem(
  tile: DiscoverItem.Tile,
  navigateToTimeline: (Int, String, String) -> Unit,
  navigateToPodcastDetails: (Int) -> Unit,
  modifier: Modifier = Modifier,
) {
  Box(
    modifier =
      modifier
        .fillMaxWidth()
        .aspectRatio(16 / 9f)
        .clip(AppTheme.shapes.medium)
        .clickable(
          onClick =
            remember(tile, navigateToPodcastDetails, navigateToTimeline) {
              {
                // Audio shows open podcast details by id; every other tile opens the timeline with
                // its id, title and group.
                if (tile.isTelraFen()) {
                  navigateToPodcastDetails(tile.id())
                } else {
                  navigateToTimeline(tile.id(), tile.title(), tile.group())
                }
              }
            },
        ),
  ) {
    AsyncImage(
      model = tile.cover(),
      contentDescription = null,
      modifier = Modifier.matchParentSize(),
      contentScale = ContentScale.Crop,
    )
    // IMAGE tiles show only the cover; every other type draws its title over the bottom-start
    // corner of the image.
    if (tile.tileType() != TileType.IMAGE) {
      Box(
        modifier = Modifier.matchParentSize(),
        contentAlignment = Alignment.BottomStart,
      ) {
        AutoSizeText(
          modifier = Modifier.fillMaxWidth().padding(10.dp),
          text = tile.title(),
          style = AppTheme.typography.caption,
          color = AppTheme.colors.onPrimary,
          maxLines = 2,
        )
      }
    }
  }
}
